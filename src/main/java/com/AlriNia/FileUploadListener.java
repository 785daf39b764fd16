package com.AlriNia;

import com.c.a.d;

/**
 * The answer to a cloud upload, handed to native code.
 */
class FileUploadListener implements d {
	public void a(boolean success) {
		SkyboundCloudJNI.FileUploaded(success);
	}
}
