/*
 * Engine stand-in, not project code: the native methods of AndroidJavaRenderer, which the game's native
 * library would implement, record and print their calls (see NativeCalls).
 */
package com.AlriNia.engine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.AlriNia.AndroidJavaRenderer")
public class ShadowAndroidJavaRenderer {
	@Implementation
	protected static void OTAndroidShutDown() {
		NativeCalls.record("AndroidJavaRenderer", "OTAndroidShutDown");
	}

	@Implementation
	protected static void OTAndroidRendererInit(int Width, int Height) {
		NativeCalls.record("AndroidJavaRenderer", "OTAndroidRendererInit", Width, Height);
	}

	@Implementation
	protected static void OTAndroidContextRecreated() {
		NativeCalls.record("AndroidJavaRenderer", "OTAndroidContextRecreated");
	}

	@Implementation
	protected static void OTAndroidSurfaceChanged(int Width, int Height) {
		NativeCalls.record("AndroidJavaRenderer", "OTAndroidSurfaceChanged", Width, Height);
	}

	@Implementation
	protected static void OTAndroidRender() {
		NativeCalls.record("AndroidJavaRenderer", "OTAndroidRender");
	}
}
