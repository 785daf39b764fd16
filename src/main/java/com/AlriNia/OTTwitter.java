package com.AlriNia;

import com.AlriNia.twitter.TwitterSession;

/**
 * Utility class for twitter
 */
@SuppressWarnings("unused")
public class OTTwitter
{
	final private static String TAG = "OT_ANDROID";
	
	static TwitterSession twitterClient = null;
	
	static boolean twitterInitialized = false;
	static String consumerKey;
	static String consumerSecret;
	static String lastStatus = null;
	static String lastFollowedUser = null;
	
	// *****************************
	// Native Callbacks 
	// *****************************
	static native void OTAndroidTwitterTweetSent(boolean bSuccess);
	static native void OTAndroidTwitterUserFollowed(boolean bSuccess);
	
	// *****************************
	// Passthroughs from C++
	// *****************************
    static boolean twitterUpdateStatus(String Status)
	{
    	// Queue up the task
    	Runnable initTask = new UpdateStatusTask(Status);
		// The task is only queued on the UI thread, so true does not mean the tweet was sent.
		AndroidActivity.app.runOnUiThread(initTask);
	    return true;
	}
    
    private static void setTwitterConsumerKeySecret(String consumerKey, String consumerSecret) {
        // A later call overwrites both values.
        OTTwitter.consumerKey = consumerKey;
        OTTwitter.consumerSecret = consumerSecret;
    }
    
	static boolean twitterFollowUser(String userName)
	{
		// Queue up the task
		Runnable initTask = new FollowUserTask(userName);
		AndroidActivity.app.runOnUiThread(initTask);
	    return true;
	}
}
