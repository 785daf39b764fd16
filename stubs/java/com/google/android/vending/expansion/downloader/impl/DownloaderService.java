/*
 * Stand-in for the Google Play expansion-file downloader library's DownloaderService
 * (com.google.android.vending.expansion.downloader.impl), not project code. A download is required
 * while the main expansion file of the app's version is not in place; the service then asks the
 * licence server which files to fetch. This stand-in's licence server refuses every request, so a
 * required download ends as failed-unlicensed (state 15), which the service tells its client.
 */
package com.google.android.vending.expansion.downloader.impl;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.google.android.vending.expansion.downloader.DownloaderServiceMarshaller;
import com.google.android.vending.expansion.downloader.Helpers;
import com.google.android.vending.expansion.downloader.IDownloaderClient;

public abstract class DownloaderService extends Service {
	public static final int NO_DOWNLOAD_REQUIRED = 0;
	public static final int LVL_CHECK_REQUIRED = 1;
	/** The PendingIntent that opens the app from the download notification. */
	public static final String EXTRA_PENDING_INTENT = "EPI";
	private static final String TAG = "Downloader";

	private int state = IDownloaderClient.STATE_IDLE;
	private Messenger client;
	private final Messenger messenger = new Messenger(new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == DownloaderServiceMarshaller.MSG_REQUEST_CLIENT_UPDATE) {
				client = msg.replyTo;
				sendState();
			}
		}
	});

	public abstract String getPublicKey();

	public abstract byte[] getSALT();

	public abstract String getAlarmReceiverClassName();

	public static int startDownloadServiceIfRequired(Context context, PendingIntent notificationClient, Class<?> serviceClass)
			throws NameNotFoundException {
		int versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		if (Helpers.doesFileExist(context, Helpers.getExpansionAPKFileName(context, true, versionCode), 0, false))
			return NO_DOWNLOAD_REQUIRED;
		context.startService(new Intent(context, serviceClass).putExtra(EXTRA_PENDING_INTENT, notificationClient));
		return LVL_CHECK_REQUIRED;
	}

	/** From an intent that carries the notification's PendingIntent (the service's alarm). */
	public static int startDownloadServiceIfRequired(Context context, Intent notificationClient, Class<?> serviceClass)
			throws NameNotFoundException {
		return startDownloadServiceIfRequired(context, (PendingIntent) notificationClient.getParcelableExtra(EXTRA_PENDING_INTENT), serviceClass);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return messenger.getBinder();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// While the check runs, an alarm to the app's receiver would start the service again if it
		// were cut short.
		AlarmManager alarms = (AlarmManager) getSystemService(ALARM_SERVICE);
		Intent wake = new Intent().setClassName(this, getAlarmReceiverClassName())
				.putExtra(EXTRA_PENDING_INTENT, (PendingIntent) intent.getParcelableExtra(EXTRA_PENDING_INTENT));
		PendingIntent alarm = PendingIntent.getBroadcast(this, 0, wake, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		alarms.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 60000, alarm);
		String key = getPublicKey();
		byte[] salt = getSALT();
		Log.w(TAG, "licence check of " + getPackageName() + " (key " + (key == null ? "none" : key.length() + " chars") + ", salt "
				+ salt.length + " bytes): refused, not licensed");
		alarms.cancel(alarm);
		state = IDownloaderClient.STATE_FAILED_UNLICENSED;
		sendState();
		stopSelf(startId);
		return START_NOT_STICKY;
	}

	private void sendState() {
		if (client == null)
			return;
		try {
			client.send(Message.obtain(null, DownloaderClientMarshaller.MSG_ONDOWNLOADSTATE_CHANGED, state, 0));
		} catch (RemoteException e) {
			client = null;
		}
	}
}
