package com.AlriNia;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.games.GamesClient;
import com.google.android.gms.games.OnSignOutCompleteListener;

/**
 * Signs the player in to Google Play game services and keeps the games client connected while the
 * activity is started. A failed connection that has a resolution (a player not yet signed in) starts
 * it for result: an accepted result connects again, a refused one signs out. A progress dialog shows
 * the signing in / out message while that goes on.
 */
public class GooglePlayHelper implements GooglePlayServicesClient.ConnectionCallbacks,
		GooglePlayServicesClient.OnConnectionFailedListener, OnSignOutCompleteListener
{
	final private static String TAG = "OT_ANDROID";
	// Request code of the sign-in resolution
	static final int RC_RESOLVE = 9001;

	private Activity mActivity;
	private SignInListener mListener;
	private GamesClient mGamesClient;
	private String mSigningInMessage = "";
	private String mSigningOutMessage = "";
	private ProgressDialog mProgressDialog;
	// The resolution is on screen: its result, not a new connect, goes on
	private boolean mResolving = false;

	public GooglePlayHelper(Activity activity)
	{
		mActivity = activity;
	}

	public void setSigningInMessage(String message)
	{
		mSigningInMessage = message;
	}

	public void setSigningOutMessage(String message)
	{
		mSigningOutMessage = message;
	}

	public void setup(SignInListener listener, int clientFlags)
	{
		mListener = listener;
		if ((clientFlags & GameServices.CLIENT_GAMES) != 0)
			mGamesClient = new GamesClient(mActivity, this, this);
	}

	public void onStart(Activity activity)
	{
		mActivity = activity;
		connect();
	}

	public void onStop()
	{
		dismissProgress();
		if (mGamesClient != null)
			mGamesClient.disconnect();
	}

	public boolean isSignedIn()
	{
		return mGamesClient != null && mGamesClient.isConnected();
	}

	public GamesClient getGamesClient()
	{
		return mGamesClient;
	}

	public void connect()
	{
		if (mGamesClient == null || mResolving || isSignedIn())
			return;
		showProgress(mSigningInMessage);
		mGamesClient.connect();
	}

	public void disconnect()
	{
		if (!isSignedIn())
			return;
		showProgress(mSigningOutMessage);
		mGamesClient.signOut(this);
	}

	public void onActivityResult(int requestCode, int resultCode)
	{
		if (requestCode != RC_RESOLVE || !mResolving)
			return;
		mResolving = false;
		if (resultCode == Activity.RESULT_OK)
			connect();
		else
		{
			Log.w(TAG, "GooglePlayHelper: sign-in refused, result " + resultCode);
			mGamesClient.signOut(this);
			mListener.onSignInFailed();
		}
	}

	@Override
	public void onConnected(Bundle connectionHint)
	{
		dismissProgress();
		mListener.onSignInSucceeded();
	}

	@Override
	public void onConnectionFailed(ConnectionResult result)
	{
		dismissProgress();
		if (result.hasResolution())
		{
			mResolving = true;
			result.startResolutionForResult(mActivity, RC_RESOLVE);
			return;
		}
		Log.w(TAG, "GooglePlayHelper: sign-in failed, error " + result.getErrorCode());
		mListener.onSignInFailed();
	}

	@Override
	public void onSignOutComplete()
	{
		dismissProgress();
		mGamesClient.disconnect();
	}

	private void showProgress(String message)
	{
		dismissProgress();
		mProgressDialog = ProgressDialog.show(mActivity, "", message, true);
	}

	private void dismissProgress()
	{
		if (mProgressDialog != null)
			mProgressDialog.dismiss();
		mProgressDialog = null;
	}
}
