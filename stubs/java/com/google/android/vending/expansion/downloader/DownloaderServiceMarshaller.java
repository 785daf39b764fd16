/*
 * Stand-in for the Google Play expansion-file downloader library
 * (com.google.android.vending.expansion.downloader), not project code: the client's proxy of the
 * download service, which sends its requests to the service's messenger.
 */
package com.google.android.vending.expansion.downloader;

import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

public final class DownloaderServiceMarshaller {
	public static final int MSG_REQUEST_CLIENT_UPDATE = 1;

	private DownloaderServiceMarshaller() {
	}

	public static IDownloaderService CreateProxy(final Messenger service) {
		return new IDownloaderService() {
			@Override
			public void onClientUpdated(Messenger clientMessenger) {
				Message m = Message.obtain(null, MSG_REQUEST_CLIENT_UPDATE);
				m.replyTo = clientMessenger;
				try {
					service.send(m);
				} catch (RemoteException e) {
					Log.w("Downloader", "download service unreachable", e);
				}
			}
		};
	}
}
