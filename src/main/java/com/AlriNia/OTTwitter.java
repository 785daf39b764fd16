package com.AlriNia;

import com.AlriNia.twitter.TwitterClient;

/**
 * Utility class for twitter
 */
@SuppressWarnings("unused")
public class OTTwitter
{
	final private static String TAG = "OT_ANDROID";
	
	static TwitterClient twitter = null;
	
	static boolean ready = false;
	static String consumerKey;
	static String consumerSecret;
	static String pendingTweet = null;
	static String pendingUser = null;
	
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
		// The task is only queued on the UI thread, so true does not mean the tweet was sent.
		AndroidActivity.app.runOnUiThread(new TwitterPostTask(Status));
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
		AndroidActivity.app.runOnUiThread(new TwitterFollowTask(userName));
	    return true;
	}
}
