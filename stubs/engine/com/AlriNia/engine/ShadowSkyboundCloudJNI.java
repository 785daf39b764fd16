/*
 * Engine stand-in, not project code: the native methods of SkyboundCloudJNI, which the game's native
 * library would implement, record and print their calls (see NativeCalls).
 */
package com.AlriNia.engine;

import com.AlriNia.SkyboundCloudJNI;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(SkyboundCloudJNI.class)
public class ShadowSkyboundCloudJNI {
	@Implementation
	protected static void FileUploaded(boolean success) {
		NativeCalls.record("SkyboundCloudJNI", "FileUploaded", success);
	}

	@Implementation
	protected static void FileDownloaded(boolean success) {
		NativeCalls.record("SkyboundCloudJNI", "FileDownloaded", success);
	}

	@Implementation
	protected static void FoundFile(boolean success, int fileSize, int fileID, int errorID) {
		NativeCalls.record("SkyboundCloudJNI", "FoundFile", success, fileSize, fileID, errorID);
	}
}
