/*
 * Engine stand-in, not project code: the native methods of OTTwitter, which the game's native
 * library would implement, record and print their calls (see NativeCalls).
 */
package com.AlriNia.engine;

import com.AlriNia.OTTwitter;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(OTTwitter.class)
public class ShadowOTTwitter {
	@Implementation
	protected static void OTAndroidTwitterTweetSent(boolean bSuccess) {
		NativeCalls.record("OTTwitter", "OTAndroidTwitterTweetSent", bSuccess);
	}

	@Implementation
	protected static void OTAndroidTwitterUserFollowed(boolean bSuccess) {
		NativeCalls.record("OTTwitter", "OTAndroidTwitterUserFollowed", bSuccess);
	}
}
