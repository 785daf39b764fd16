/*
 * Engine stand-in, not project code: the native methods of AndroidActivity, which the game's native
 * library would implement, record and print their calls (see NativeCalls).
 */
package com.AlriNia.engine;

import android.content.res.AssetManager;
import com.AlriNia.AndroidActivity;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/**
 * Each method only records its call through NativeCalls and has no effect on the activity. The two
 * getters return the fixed values 2 and 0 on every call, whatever the device offers.
 */
@Implements(AndroidActivity.class)
public class ShadowAndroidActivity extends ShadowActivity {
	@Implementation
	protected static void OTAndroidInit(String APKFilePath, AssetManager am, int processors, String fileDir, String device, String model, String email) {
		NativeCalls.record("AndroidActivity", "OTAndroidInit", APKFilePath, am, processors, fileDir, device, model, email);
	}

	@Implementation
	protected static void OTAndroidShutDown() {
		NativeCalls.record("AndroidActivity", "OTAndroidShutDown");
	}

	@Implementation
	protected static void OTAndroidOnKeyDown(int keyID, String keyStr) {
		NativeCalls.record("AndroidActivity", "OTAndroidOnKeyDown", keyID, keyStr);
	}

	@Implementation
	protected static void OTAndroidOnKeyUp(int SDLKey) {
		NativeCalls.record("AndroidActivity", "OTAndroidOnKeyUp", SDLKey);
	}

	@Implementation
	protected static void OTAndroidDialogOption(int DialogID, int OptionIndex) {
		NativeCalls.record("AndroidActivity", "OTAndroidDialogOption", DialogID, OptionIndex);
	}

	@Implementation
	protected static void OTAndroidonPause() {
		NativeCalls.record("AndroidActivity", "OTAndroidonPause");
	}

	@Implementation
	protected static void OTAndroidonResume() {
		NativeCalls.record("AndroidActivity", "OTAndroidonResume");
	}

	@Implementation
	protected static void OTAndroidonSaveInstanceState() {
		NativeCalls.record("AndroidActivity", "OTAndroidonSaveInstanceState");
	}

	@Implementation
	protected static void OTAndroidonRestoreInstanceState() {
		NativeCalls.record("AndroidActivity", "OTAndroidonRestoreInstanceState");
	}

	@Implementation
	protected static int OTAndroidGetOpenGLESVersion() {
		NativeCalls.record("AndroidActivity", "OTAndroidGetOpenGLESVersion");
		return 2;
	}

	@Implementation
	protected static int OTAndroidGetMSAASamples() {
		NativeCalls.record("AndroidActivity", "OTAndroidGetMSAASamples");
		return 0;
	}
}
