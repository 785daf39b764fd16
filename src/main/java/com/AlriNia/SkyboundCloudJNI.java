/*
 * Gives native code cloud save operations keyed by a Facebook id and access token. setFacebookData
 * must first store non-empty values; until then each operation logs a warning, returns false and
 * sends nothing. Otherwise each operation creates a listener and passes it, with the stored
 * credentials, to the a method of a new com.c.a.a_2 instance. A true return means only that the
 * call was made; results come back through the listener objects, and the native methods at the end
 * carry them to native code.
 */
package com.AlriNia;

import android.util.Log;

public class SkyboundCloudJNI {
	private static final String TAG = "OT_ANDROID";

	private static String mFacebookID;
	private static String mFacebookAccessToken;

	public static void setFacebookData(String id, String accessToken) {
		mFacebookID = id;
		mFacebookAccessToken= accessToken;
	}

	public static boolean getFilesSaved(String filePath) {
		boolean result = true;
		// Null and empty strings both count as unset, so either credential missing blocks the
		// request.
		if (mFacebookID == null || mFacebookAccessToken == null || mFacebookID.length() == 0 || mFacebookAccessToken.length() == 0) {
			result = false;
			Log.w(TAG, "Skybound Cloud getFilesSaved failed - Facebook details not set.");
		} else {
			SavedFilesListener fileLoaderTask = new SavedFilesListener(filePath);
			
			new com.c.a.a_2(AndroidActivity.app).a(
					mFacebookID, 			// Facebook ID
					mFacebookAccessToken, 	// Facebook Access Token
					"twda_android", 		// Application Name
					fileLoaderTask			// Callback
					);
		}
		// Returns before any result arrives, since results come back through SavedFilesListener.
		return result;
	}

	public static boolean saveFileToCloud(String filePath, String fileName) {
		boolean result = true;
		if (mFacebookID == null || mFacebookAccessToken == null || mFacebookID.length() == 0 ||
				mFacebookAccessToken.length() == 0) {
			result = false;
			Log.w(TAG, "Skybound Cloud saveFileToCloud failed - Facebook details not set.");
		} else {
			FileUploadListener fileSaverTask = new FileUploadListener();
			
			Log.i(TAG, "Skybound Cloud Starting File Upload");

			// The upload passes both the local path and the cloud name; the download below passes
			// only the cloud name.
			new com.c.a.a_2(AndroidActivity.app).a(
					filePath,				// Local File path
					fileName,				// Cloud File name
					mFacebookID, 			// Facebook ID
					mFacebookAccessToken, 	// Facebook Access Token
					"twda_android", 		// Application Name
					fileSaverTask			// Callback
					);
		}
		return result;
	}

	public static boolean downloadFileFromCloud(String filePath, String fileName) {
		boolean result = true;
		if (mFacebookID == null || mFacebookAccessToken == null || mFacebookID.length() == 0 ||
				mFacebookAccessToken.length() == 0) {
			result = false;
			Log.w(TAG, "Skybound Cloud downloadFileFromCloud failed - Facebook details not set.");
		} else {
			// The filePath argument is not passed on by this method.
			FileDownloadListener fileLoaderTask = new FileDownloadListener();
			
			Log.i(TAG, "Skybound Cloud Starting File Download");
			
			new com.c.a.a_2(AndroidActivity.app).a(
					fileName,				// Cloud File name
					mFacebookID, 			// Facebook ID
					mFacebookAccessToken, 	// Facebook Access Token
					"twda_android", 		// Application Name
					fileLoaderTask			// Callback
					);
		}
		return result;
	}
	
	static native void FileUploaded(boolean success);
	static native void FileDownloaded(boolean success);
	static native void FoundFile(boolean success, int fileSize, int fileID, int errorID);
}
