/*
 * Connects native game code to Google Play game services through one static GooglePlayHelper.
 * onCreate must run first: it builds the single GameServices instance, which is the sign-in
 * listener and owns the two leaderboard score listeners, and then creates and sets up the helper
 * with clientFlags. Each leaderboard, achievement and score passthrough checks that the helper
 * exists and is signed in before calling the games client, and catches and logs any exception.
 * Calls made before onCreate or while signed out therefore do nothing, and the ones that return
 * boolean return false. Init, sign-in and sign-out are only posted to the UI thread, and a
 * successful sign-in reaches native code through OTAndroidGooglePlayGamesLoggedIn.
 */
package com.AlriNia;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

/**
 * Utility class for google play game services.
 */
@SuppressWarnings("unused")
public class GameServices implements SignInListener
{
	final private static String TAG = "OT_ANDROID";
	
	static GooglePlayHelper mGooglePlayHelper;
	/**
	 * onCreate sets this before it creates mGooglePlayHelper, so a non-null helper means this
	 * instance exists; getTopLeaderboardScores relies on that when it reads the score listeners.
	 */
	private static GameServices mGameServices;

	// Various client APIs to request access to
	public static final int CLIENT_GAMES = 0x01;
	public static final int CLIENT_PLUS = 0x02;
	public static final int CLIENT_APPSTATE = 0x04;
	/**
	 * Bit flags combined with OR, so CLIENT_ALL is 0x01 | 0x02 | 0x04 = 0x07, which requests all
	 * three client APIs.
	 */
	public static final int CLIENT_ALL = CLIENT_GAMES | CLIENT_PLUS | CLIENT_APPSTATE;

	// Required client APIs for the app 
	protected static int clientFlags = CLIENT_GAMES;
	
	// Listeners for loaded leaderboard scores
	protected LeaderboardScoresListener socialScoresCallback = new LeaderboardScoresListener(this);
	/**
	 * These are instance fields built with this, so they exist on the instance that onCreate
	 * stores in mGameServices.
	 */
	protected PublicLeaderboardScoresListener publicScoresCallback = new PublicLeaderboardScoresListener(this);
	
	// *****************************
	// Native Callbacks 
	// *****************************
	static private native void OTAndroidGooglePlayGamesLoggedIn();
	static native void OTAndroidGooglePlayGamesLeaderboardResults(boolean bRegionalResults, String leaderboardIDString,
			String scoreUserIDString, long scoreValue, String scoreUserDisplayNameString, long scoreRank);
	// *****************************
	// Passthroughs from C++
	// *****************************
	private static void googlePlayInit()
	{
		// This only posts the runnable, so the call returns before the work runs later on the UI
		// thread; the sign-in and sign-out passthroughs below work the same way.
		AndroidActivity.app.runOnUiThread(new GameServicesStartRunnable());
	}
	
	private static void googlePlayUserSignIn()
	{
		AndroidActivity.app.runOnUiThread(new GameServicesConnectRunnable());
	}
	
	private static void googlePlayUserSignOut()
	{
		AndroidActivity.app.runOnUiThread(new GameServicesDisconnectRunnable());
	}
	
	private static boolean isGooglePlaySignedIn()
	{
		// Returns false rather than throwing when onCreate has not yet created the helper.
		return (mGooglePlayHelper == null) ?  false : mGooglePlayHelper.isSignedIn();
	}
	
	// Whether Google Play services is available
	private static boolean isGooglePlayAvailable()
	{
		boolean bAvailable = true;
		int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(AndroidActivity.app);
		// Any status other than SUCCESS counts as unavailable.
		if (resultCode != ConnectionResult.SUCCESS)
			bAvailable = false;

		return bAvailable;
	}
	
	private static void googlePlayShowLeaderboards()
	{
		if(mGooglePlayHelper == null)
			return;
		
		if (mGooglePlayHelper.isSignedIn())
		{
			try 
			{
				AndroidActivity.app.startActivityForResult(mGooglePlayHelper.getGamesClient().getAllLeaderboardsIntent(), 5001);
			}
			catch (Exception e)
			{
				Log.w(TAG, "GoogleGameServices: googlePlayShowLeaderboards failed, exception: " + e.toString());
			}
		}
		else
			Log.w(TAG, "GoogleGameServices: googlePlayShowLeaderboards - not signed in");		
	}

	private static void googlePlayShowLeaderboard(String strLeaderboardID)
	{
		if(mGooglePlayHelper == null)
			return;
		
		if (mGooglePlayHelper.isSignedIn())
		{
			try
			{
				AndroidActivity.app.startActivityForResult(
                        mGooglePlayHelper.getGamesClient().getLeaderboardIntent(strLeaderboardID),
                        10001);
			}
			catch (Exception e)
			{
				Log.w(TAG, "GoogleGameServices: googlePlayShowLeaderboard failed, exception: " + e.toString());
			}
		}
		else
			Log.w(TAG, "GoogleGameServices: googlePlayShowLeaderboard - not signed in");	
	}
	
	private static void googlePlayShowAchievements()
	{
		if(mGooglePlayHelper == null)
			return;
		
		if (mGooglePlayHelper.isSignedIn())
		{
			try 
			{
				AndroidActivity.app.startActivityForResult(mGooglePlayHelper.getGamesClient().getAchievementsIntent(), 5001);
			}
			catch (Exception e)
			{
				Log.w(TAG, "GoogleGameServices: googlePlayShowAchievements failed, exception: " + e.toString());
			}
		}
		else
			Log.w(TAG, "GoogleGameServices: googlePlayShowAchievements - not signed in");	
	}
	
	private static boolean unlockAchievement(String achievementID)
	{
		if(mGooglePlayHelper == null)
			return false;
		
		if (mGooglePlayHelper.isSignedIn())
		{
			try 
			{
				mGooglePlayHelper.getGamesClient().unlockAchievement(achievementID);
				// True only means the call returned without throwing. A missing helper, a
				// signed-out player or an exception all give false.
				return true;
			}
			catch (Exception e)
			{
				Log.w(TAG, "GoogleGameServices: unlockAchievement failed, exception: " + e.toString());
			}
			
		}
		return false;
	}

	private static boolean submitLeaderboardScore(String leaderboardID, long score)
	{
		if(mGooglePlayHelper == null)
			return false;
		
		if (mGooglePlayHelper.isSignedIn())
		{
			try 
			{
				mGooglePlayHelper.getGamesClient().submitScore(leaderboardID, score);
				// As in unlockAchievement, true only means submitScore did not throw.
				return true;
			}
			catch (Exception e)
			{
				Log.w(TAG, "GoogleGameServices: submitScore failed, exception: " + e.toString());
			}
		}
		return false;
	}

	private static boolean getTopLeaderboardScores(String leaderboardID, int maxResults, boolean todayScores, boolean forceReload)
	{
		if (mGooglePlayHelper != null)
		{
			boolean signedIn = mGooglePlayHelper.isSignedIn();
			try
			{
				if (signedIn)
				{
					Log.i(TAG, "GoogleGameServices: Requesting scores for leaderboard: " + leaderboardID);
					
					if (!todayScores)
					{
						// When todayScores is false, this asks for all-time (span 2) public (collection 0)
						// scores. The true branch asks for today's (span 0) social (collection 1) scores.
						mGooglePlayHelper.getGamesClient().loadTopScores(mGameServices.publicScoresCallback, leaderboardID,
								2, 0, maxResults, forceReload);
					}
					else
					{
						mGooglePlayHelper.getGamesClient().loadTopScores(mGameServices.socialScoresCallback , leaderboardID,
								0, 1, maxResults, forceReload);
					}
					// True means the load was requested. The scores go to the listener passed to
					// loadTopScores, not to this return value.
					return true;
				}

			}
			catch (Exception e)
			{
				Log.w(TAG, "GoogleGameServices: getTopLeaderboardScores failed, exception: " + e.toString());
			}
		}

		return false;
	}

	// *****************************
	// Interface
	// *****************************	
	@Override
	public final void onSignInFailed()
	{
		Log.i(TAG, "GoogleGameServices: onSignInFailed...");
	}

	@Override
	public final void onSignInSucceeded()
	{
		Log.i(TAG, "GoogleGameServices: onSignInSucceeded...");
		// Only success is passed on to native code. onSignInFailed just logs, so the native side
		// is not told about a failed sign-in.
		OTAndroidGooglePlayGamesLoggedIn();
	}
	
	// *****************************
	// Game Events
	// *****************************
	
	// Create the Google Play helper, and do the initial connect
	public static void onCreate()
	{
		Log.i(TAG, "GoogleGameServices: Created GameServices");
		
		mGameServices = new GameServices();

		// Create the helper class
		mGooglePlayHelper = new GooglePlayHelper(AndroidActivity.app);
		
		// setup the strings for signing in/out
		mGooglePlayHelper.setSigningInMessage("Signing In");
		mGooglePlayHelper.setSigningOutMessage("Signing Out ");

		// mGameServices is passed as the sign-in listener, so onSignInSucceeded and onSignInFailed
		// run on this instance.
		mGooglePlayHelper.setup(mGameServices, clientFlags);
	}
	
	public static void onStart()
	{
		if(mGooglePlayHelper == null)
			return;
		
		// Does nothing until onCreate has created the helper.
		mGooglePlayHelper.onStart(AndroidActivity.app);
	}
	
	public static void onStop()
	{
		if(mGooglePlayHelper == null)
			return;
		
		mGooglePlayHelper.onStop();
	}
	
	public static void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if(mGooglePlayHelper == null)
			return;
		
		
		// The helper receives only the request and result codes; the data intent is not passed on.
		mGooglePlayHelper.onActivityResult(requestCode, resultCode);
	}
}
