/*
 * Engine stand-in, not project code: the native methods of GooglePlayDownloader, which the game's native
 * library would implement, record and print their calls (see NativeCalls).
 */
package com.AlriNia.engine;

import com.AlriNia.GooglePlayDownloader;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(GooglePlayDownloader.class)
public class ShadowGooglePlayDownloader {
	@Implementation
	protected static void NativeDownloadStatusChanged(int iDownloadStatus) {
		NativeCalls.record("GooglePlayDownloader", "NativeDownloadStatusChanged", iDownloadStatus);
	}

	@Implementation
	protected static void NativeDownloadProgress(String CurrentProgress, String TotalProgress, float fCurrentProgress) {
		NativeCalls.record("GooglePlayDownloader", "NativeDownloadProgress", CurrentProgress, TotalProgress, fCurrentProgress);
	}

	@Implementation
	protected static String NativeGetPublicKey() {
		NativeCalls.record("GooglePlayDownloader", "NativeGetPublicKey");
		return NativeCalls.publicKey();
	}
}
