/*
 * Stand-in for the Google Play expansion-file downloader library
 * (com.google.android.vending.expansion.downloader), not project code: the download service as its
 * client sees it.
 */
package com.google.android.vending.expansion.downloader;

import android.os.Messenger;

public interface IDownloaderService {
	/** Tells the service where the client hears; the service answers with its state. */
	void onClientUpdated(Messenger clientMessenger);
}
