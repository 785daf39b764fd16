package com.AlriNia;

import com.c.a.d;

/**
 * The answer to a cloud download, handed to native code.
 */
class FileDownloadListener implements d {
	public void a(boolean success) {
		SkyboundCloudJNI.FileDownloaded(success);
	}
}
