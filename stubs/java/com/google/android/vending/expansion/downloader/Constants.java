/*
 * Stand-in for the Google Play expansion-file downloader library
 * (com.google.android.vending.expansion.downloader), not project code: where expansion files live,
 * below the external storage root.
 */
package com.google.android.vending.expansion.downloader;

public final class Constants {
	public static final String EXP_PATH = "/Android/obb/";

	private Constants() {
	}
}
