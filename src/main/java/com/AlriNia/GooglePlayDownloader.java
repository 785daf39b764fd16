/*
 * Checks for, locates and downloads the app's expansion APK files through the Google Play
 * downloader library, and reports state and progress to native code. initialiseDownload posts a
 * DownloadStartRunnable to the UI thread. startDownload_MainThread creates the client stub around
 * the static mDownloadClient and asks DownloaderService to start if a download is needed. When the
 * service connects, onServiceConnected links the service proxy to the stub's messenger, and from
 * then on onDownloadStateChanged and onDownloadProgress pass each update to the native callbacks.
 * onStart and onStop connect and disconnect the stub.
 */
package com.AlriNia;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Messenger;
import android.util.Log;

import com.google.android.vending.expansion.downloader.Constants;
import com.google.android.vending.expansion.downloader.DownloadProgressInfo;
import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.google.android.vending.expansion.downloader.DownloaderServiceMarshaller;
import com.google.android.vending.expansion.downloader.Helpers;
import com.google.android.vending.expansion.downloader.IDownloaderClient;
import com.google.android.vending.expansion.downloader.IDownloaderService;
import com.google.android.vending.expansion.downloader.IStub;
import com.google.android.vending.expansion.downloader.impl.DownloaderService;

import java.io.File;

// This class interops with Google Play to handle the download of expansion APKs
@SuppressWarnings("unused")
public class GooglePlayDownloader implements IDownloaderClient
{
	final private static String TAG = "OT_ANDROID";

	private static IDownloaderService mRemoteService;
	private static IStub mDownloaderClientStub;

	private static native void NativeDownloadStatusChanged(int iDownloadStatus);
	private static native void NativeDownloadProgress(String CurrentProgress, String TotalProgress, float fCurrentProgress);
	public static native String NativeGetPublicKey();
	
	/**
	 * The single client instance given to the stub; its interface methods receive the downloader's
	 * callbacks.
	 */
	private static GooglePlayDownloader mDownloadClient = new GooglePlayDownloader();

	// *****************************
	// Passthroughs from C++
	// *****************************
	private static boolean isExpansionFileDelivered(boolean IsMainFile,int fileVersion, boolean bCheckSize)
	{
		// Uses the app's current version code, so it looks for the file named for the running
		// build.
		return isExpansionFileDelivered(IsMainFile, AndroidActivity.getVersionCode(), fileVersion, bCheckSize);
	}

	private static boolean isExpansionFileDelivered(boolean IsMainFile, int versionCode, int fileVersion, boolean bCheckSize)
	{
		boolean bFound = false;
		String fileName = Helpers.getExpansionAPKFileName(AndroidActivity.app, IsMainFile, versionCode);
		if (!Helpers.doesFileExist(AndroidActivity.app, fileName, fileVersion, bCheckSize))
		{
			Log.w(TAG, "Downloader: Expansion file has not yet been delivered: " + fileName);
		}
		else
		{
			Log.i(TAG, "Downloader: Expansion file has been delivered: " + fileName);
			bFound = true;
		}
		return bFound;
	}

	private static String getExpansionFilename(boolean IsMainFile)
	{
		return getExpansionFilename(IsMainFile, AndroidActivity.getVersionCode());
	}

	private static String getExpansionFilename(boolean IsMainFile, int version)
	{
		String fileName = Helpers.getExpansionAPKFileName(AndroidActivity.app, IsMainFile, version);
		// The path is the external storage root + EXP_PATH + package name + separator + file name.
		// For example, a root of /sdcard, package a.b and file name N give "/sdcard" + EXP_PATH +
		// "a.b" + "/" + "N".
		String fullPath = Environment.getExternalStorageDirectory().toString() + Constants.EXP_PATH
				+ AndroidActivity.app.getPackageName();

		return fullPath +  File.separator + fileName;
    }

	// *****************************
	// Game Events
	// *****************************
	
	public static void onStart()
	{
		// The stub exists only after startDownload_MainThread has run, so before that this does
		// nothing.
		if (mDownloaderClientStub != null)
			mDownloaderClientStub.connect(AndroidActivity.app);
	}
	
	public static void onStop() {
		if (mDownloaderClientStub != null)
			mDownloaderClientStub.disconnect(AndroidActivity.app);
	}
	
	/**
	 * Posted to the UI thread by DownloadStartRunnable. The stub is created first so onServiceConnected
	 * can hand its messenger to the service.
	 */
	public static boolean startDownload_MainThread()
	{
		// Create the stub, recieve file download status via the mDownloadClient interface
		mDownloaderClientStub = DownloaderClientMarshaller.CreateStub(mDownloadClient, GooglePlayDownloaderService.class);
		
		try
		{
			// Callback for restarting the app after sucessful download
			Intent launchIntent = AndroidActivity.app.getIntent();
			// Creates a new intent for the same activity class and copies the launch intent's
			// action and categories onto it, so tapping the notification opens the app the way it
			// was launched. CLEAR_TOP finishes any activities above an existing instance.
			Intent intentToLaunchThisActivityFromNotification = new Intent(AndroidActivity.app, AndroidActivity.app.getClass());
			intentToLaunchThisActivityFromNotification.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intentToLaunchThisActivityFromNotification.setAction(launchIntent.getAction());

			// getCategories returns null when the launch intent has no categories, so it is
			// checked before the loop.
			if (launchIntent.getCategories() != null)
			{
				for (String category : launchIntent.getCategories())
				{
					intentToLaunchThisActivityFromNotification.addCategory(category);
				}
			}
			// Build PendingIntent used to open this activity from Notification
			PendingIntent pendingIntent = PendingIntent.getActivity(AndroidActivity.app, 0, intentToLaunchThisActivityFromNotification, PendingIntent.FLAG_UPDATE_CURRENT);
			// Request to start the download; 0 means no download is required
			int startResult = DownloaderService.startDownloadServiceIfRequired(AndroidActivity.app, pendingIntent, GooglePlayDownloaderService.class);
			// Any nonzero result is reported as a started download and returns true; zero falls
			// through to return false.
			if (startResult != 0) 
			{
				Log.i(TAG, "Downloader: Started downloading package.");
				return true;
			}
			else if (startResult == 0)
				Log.e(TAG, "Downloader: No download required.");
			else
				Log.e(TAG, "Downloader: Failed to start downloading package.");
		}
		catch (PackageManager.NameNotFoundException e)
		{
			// If the package lookup fails, the error is logged and the method returns false.
			Log.e(TAG, "Downloader: Cannot find own package! MAYDAY! ");
    	}
		
		return false;
	}
	
	public static boolean initialiseDownload()
	{
		AndroidActivity.app.runOnUiThread(new DownloadStartRunnable());
		// Always true, because this only posts the work to the UI thread; whether a download
		// starts is not known yet.
		return true;
	}
	
	// *****************************
	// Interface
	// *****************************
	@Override
	public final void onServiceConnected(Messenger m)
	{
		mRemoteService = DownloaderServiceMarshaller.CreateProxy(m);
		// Gives the service the stub's messenger so it can send state and progress back. This
		// needs mDownloaderClientStub, which startDownload_MainThread creates.
		mRemoteService.onClientUpdated(mDownloaderClientStub.getMessenger());
	}
	
	@Override
	public final void onDownloadStateChanged(int newState)
	{
		// Maps the library's download states onto five native codes, labelled by the logs: 0 idle,
		// 1 connecting or downloading, 2 paused, 3 failed and 4 completed. A state with no case
		// sends nothing to native code.
		switch(newState)
		{
			case 1:
				Log.i(TAG, "Downloader: Idle...");
				NativeDownloadStatusChanged(0);
				break;
				
			case 2:
			case 3:
				Log.i(TAG, "Downloader: Connecting/Fetching URL");
				NativeDownloadStatusChanged(1);
				break;

			case 4:
				Log.i(TAG, "Downloader: Now Downloading");
				NativeDownloadStatusChanged(1);
				break;

			case 5:
				Log.i(TAG, "Downloader: Completed!");
				NativeDownloadStatusChanged(4);
				break;

			case 6:
			case 10:
			case 11:
			case 13:
				Log.w(TAG, "Downloader: Paused - Network unavailable or failed.");
				NativeDownloadStatusChanged(2);
				break;

			case 7:
				Log.w(TAG, "Downloader: Paused by Request");
				NativeDownloadStatusChanged(2);
				break;

			case 8:
			case 9:
				Log.w(TAG, "Downloader: Paused - Need Cell/Wifi Permission");
				NativeDownloadStatusChanged(2);
				break;

			case 12:
			case 14:
				Log.w(TAG, "Downloader: Paused other reason");
				NativeDownloadStatusChanged(2);
				break;
			case 15:
			case 16:
			case 17:
			case 18:
			case 19:
				Log.e(TAG, "Downloader: Download Failed");
				NativeDownloadStatusChanged(3);
				break;
		}
	}
	
	@Override
	public final void onDownloadProgress(DownloadProgressInfo DownloadInfo)
	{
        // Speed and time remaining are sent as formatted strings, and progress as a percentage.
        // The long product is cast to float before dividing, so 50 of 200 gives 5000 / 200 = 25.0.
        // A total of zero gives infinity, or NaN when progress is also zero, instead of an
        // exception.
        NativeDownloadProgress(Helpers.getSpeedString(DownloadInfo.mCurrentSpeed), Helpers.getTimeRemaining(DownloadInfo.mTimeRemaining),
								(float)(DownloadInfo.mOverallProgress * 100L) / DownloadInfo.mOverallTotal);
	}
}
