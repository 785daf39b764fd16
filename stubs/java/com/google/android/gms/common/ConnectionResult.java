/*
 * Stand-in for Google Play services' com.google.android.gms.common.ConnectionResult: why a client's
 * connection failed, and the activity that resolves it (the sign-in, for a player not yet signed in).
 */
package com.google.android.gms.common;

import android.app.Activity;
import android.content.Intent;

public class ConnectionResult {
	public static final int SUCCESS = 0;
	public static final int SERVICE_MISSING = 1;
	public static final int SIGN_IN_REQUIRED = 4;

	private final int mErrorCode;
	private final Intent mResolution;
	private final Runnable mOnResolutionShown;

	/** resolution: the activity that resolves the failure (null: none); onShown: told when it is started. */
	public ConnectionResult(int errorCode, Intent resolution, Runnable onShown) {
		mErrorCode = errorCode;
		mResolution = resolution;
		mOnResolutionShown = onShown;
	}

	public int getErrorCode() {
		return mErrorCode;
	}

	public boolean hasResolution() {
		return mResolution != null;
	}

	/** Starts the resolution for result; its answer comes back to the activity's onActivityResult. */
	public void startResolutionForResult(Activity activity, int requestCode) {
		if (mOnResolutionShown != null)
			mOnResolutionShown.run();
		activity.startActivityForResult(mResolution, requestCode);
	}
}
