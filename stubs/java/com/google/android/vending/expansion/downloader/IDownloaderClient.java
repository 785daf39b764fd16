/*
 * Stand-in for the Google Play expansion-file downloader library
 * (com.google.android.vending.expansion.downloader), not project code: what the app's download
 * client hears from the download service. States run from 1 (idle) to 19; 15 is the failure of a
 * licence check that refused.
 */
package com.google.android.vending.expansion.downloader;

import android.os.Messenger;

public interface IDownloaderClient {
	int STATE_IDLE = 1;
	int STATE_FAILED_UNLICENSED = 15;

	void onServiceConnected(Messenger m);

	void onDownloadStateChanged(int newState);

	void onDownloadProgress(DownloadProgressInfo progress);
}
