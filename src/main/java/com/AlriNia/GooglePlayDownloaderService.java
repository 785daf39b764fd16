package com.AlriNia;

import com.google.android.vending.expansion.downloader.impl.DownloaderService;

/**
 * The service that downloads the expansion files. The library asks it for the licence key (which
 * the native side holds), the salt for the data it stores and the receiver of its alarms.
 */
public class GooglePlayDownloaderService extends DownloaderService {
	private static final byte[] SALT = new byte[] { 17, -83, 52, 9, -120, 64, -7, 33, 101, -46, 5, -19, 88, -71, 42, 120, -3, 61, -99, 26 };

	@Override
	public String getPublicKey() {
		return GooglePlayDownloader.NativeGetPublicKey();
	}

	@Override
	public byte[] getSALT() {
		return SALT;
	}

	@Override
	public String getAlarmReceiverClassName() {
		return GooglePlayDownloaderAlarmReceiver.class.getName();
	}
}
