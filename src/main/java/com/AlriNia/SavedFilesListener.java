package com.AlriNia;

import android.util.Log;

import com.c.a.b;
import com.c.a.c;

/**
 * The answer to a cloud file list: FoundFile for each saved file, or one failed FoundFile with the
 * server's error code.
 */
class SavedFilesListener implements b {
	private static final String TAG = "OT_ANDROID";

	private final String filePath;

	SavedFilesListener(String filePath) {
		this.filePath = filePath;
	}

	public void a(c[] files, int error) {
		Log.i(TAG, "Skybound Cloud: " + files.length + " saved files for " + filePath + ", error " + error);
		if (error != 0) {
			SkyboundCloudJNI.FoundFile(false, 0, 0, error);
			return;
		}
		for (c file : files)
			SkyboundCloudJNI.FoundFile(true, file.b(), file.a(), 0);
	}
}
