package com.AlriNia;

import com.facebook.bs;

/**
 * Opens a new active Facebook session for read; its state changes go to OTFacebookSDK's callback.
 */
class LoginRunnable implements Runnable {
	public void run() {
		bs.a(OTFacebookSDK.sessionStatusCallback);
	}
}
