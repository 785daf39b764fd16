/*
 * Stand-in for the Google Play expansion-file downloader library
 * (com.google.android.vending.expansion.downloader), not project code: expansion file names, the
 * check that a file is in place, and the texts of speed and time left.
 */
package com.google.android.vending.expansion.downloader;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.Locale;

public final class Helpers {
	private Helpers() {
	}

	/** main.<versionCode>.<package>.obb, or patch.… for the patch file. */
	public static String getExpansionAPKFileName(Context c, boolean mainFile, int versionCode) {
		return (mainFile ? "main." : "patch.") + versionCode + "." + c.getPackageName() + ".obb";
	}

	/** True when the file is in <external storage>/Android/obb/<package>/ (and, with checkSize, has fileSize bytes). */
	public static boolean doesFileExist(Context c, String fileName, long fileSize, boolean checkSize) {
		File f = new File(Environment.getExternalStorageDirectory() + Constants.EXP_PATH + c.getPackageName(), fileName);
		return f.isFile() && (!checkSize || f.length() == fileSize);
	}

	/** A speed in bytes per millisecond as KB/s. */
	public static String getSpeedString(float bytesPerMillisecond) {
		return String.format(Locale.US, "%.2f KB/s", bytesPerMillisecond * 1000 / 1024);
	}

	/** Milliseconds as h:mm:ss. */
	public static String getTimeRemaining(long durationInMilliseconds) {
		long s = durationInMilliseconds / 1000;
		return String.format(Locale.US, "%d:%02d:%02d", s / 3600, s / 60 % 60, s % 60);
	}
}
