/*
 * Stand-in for Google Play services' com.google.android.gms.common.GooglePlayServicesClient: a client
 * of a Play service and the callbacks that tell how its connection went.
 */
package com.google.android.gms.common;

import android.os.Bundle;

public interface GooglePlayServicesClient {
	void connect();

	void disconnect();

	boolean isConnected();

	interface ConnectionCallbacks {
		void onConnected(Bundle connectionHint);
	}

	interface OnConnectionFailedListener {
		void onConnectionFailed(ConnectionResult result);
	}
}
