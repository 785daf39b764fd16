/*
 * Stand-in for the Google Play expansion-file downloader library
 * (com.google.android.vending.expansion.downloader), not project code: the progress of a download
 * (bytes in all and so far, milliseconds left, speed in bytes per millisecond).
 */
package com.google.android.vending.expansion.downloader;

public class DownloadProgressInfo {
	public long mOverallTotal;
	public long mOverallProgress;
	public long mTimeRemaining;
	public float mCurrentSpeed;

	public DownloadProgressInfo(long overallTotal, long overallProgress, long timeRemaining, float currentSpeed) {
		mOverallTotal = overallTotal;
		mOverallProgress = overallProgress;
		mTimeRemaining = timeRemaining;
		mCurrentSpeed = currentSpeed;
	}
}
