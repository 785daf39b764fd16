/*
 * Engine stand-in, not project code: the native methods of GcmIntentService, which the game's native
 * library would implement, record and print their calls (see NativeCalls).
 */
package com.AlriNia.engine;

import com.AlriNia.GcmIntentService;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowIntentService;

@Implements(GcmIntentService.class)
public class ShadowGcmIntentService extends ShadowIntentService {
	@Implementation
	protected static void GotGoogleCloudMessage(String message) {
		NativeCalls.record("GcmIntentService", "GotGoogleCloudMessage", message);
	}
}
