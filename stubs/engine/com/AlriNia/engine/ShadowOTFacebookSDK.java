/*
 * Engine stand-in, not project code: the native methods of OTFacebookSDK, which the game's native
 * library would implement, record and print their calls (see NativeCalls).
 */
package com.AlriNia.engine;

import com.AlriNia.OTFacebookSDK;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Nothing here checks the order of calls, so a log-out or failure without any earlier log-in is
 * recorded just as given.
 */
@Implements(OTFacebookSDK.class)
public class ShadowOTFacebookSDK {
	@Implementation
	protected static void FacebookHasLoggedIn(String facebookAccessToken) {
		NativeCalls.record("OTFacebookSDK", "FacebookHasLoggedIn", facebookAccessToken);
	}

	@Implementation
	protected static void FacebookHasUserDetails(String facebookId, String name) {
		NativeCalls.record("OTFacebookSDK", "FacebookHasUserDetails", facebookId, name);
	}

	@Implementation
	protected static void FacebookBasicUserDataFailed() {
		NativeCalls.record("OTFacebookSDK", "FacebookBasicUserDataFailed");
	}

	@Implementation
	protected static void FacebookPublishActionResult(boolean success) {
		NativeCalls.record("OTFacebookSDK", "FacebookPublishActionResult", success);
	}

	@Implementation
	protected static void FacebookLogInFailed() {
		NativeCalls.record("OTFacebookSDK", "FacebookLogInFailed");
	}

	@Implementation
	protected static void FacebookLoggedOut() {
		NativeCalls.record("OTFacebookSDK", "FacebookLoggedOut");
	}
}
