/*
 * Engine stand-in, not project code: the native methods of AndroidJavaSurfaceView, which the game's native
 * library would implement, record and print their calls (see NativeCalls).
 */
package com.AlriNia.engine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLSurfaceView;

@Implements(className = "com.AlriNia.AndroidJavaSurfaceView")
public class ShadowAndroidJavaSurfaceView extends ShadowGLSurfaceView {
	@Implementation
	protected static void OTAndroidContextLost() {
		NativeCalls.record("AndroidJavaSurfaceView", "OTAndroidContextLost");
	}

	@Implementation
	protected static void OTAndroidEGLExtensions(String extensions) {
		NativeCalls.record("AndroidJavaSurfaceView", "OTAndroidEGLExtensions", extensions);
	}

	@Implementation
	protected static void OTAndroidTouch(int action, int id, float x, float y) {
		NativeCalls.record("AndroidJavaSurfaceView", "OTAndroidTouch", action, id, x, y);
	}
}
