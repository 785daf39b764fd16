/*
 * Receives the outcome of the Twitter authorization started by TwitterPostTask or
 * TwitterFollowTask. On success it sets OTTwitter.ready and replays the deferred tweet, then the
 * deferred follow. The three failure callbacks clear ready and report failure for each pending
 * request.
 */
package com.AlriNia;

import android.os.Bundle;
import android.util.Log;

import com.AlriNia.twitter.DialogError;
import com.AlriNia.twitter.TwitterDialogListener;
import com.AlriNia.twitter.TwitterError;

public final class TwitterAuthListener implements TwitterDialogListener
{
	@Override
	public final void onComplete(Bundle values)
	{
		Log.i("OT_ANDROID", "TWITTER: Authorised.");
		OTTwitter.ready = true;
		if (null != OTTwitter.pendingTweet)
		{
			Log.i("OT_ANDROID", "TWITTER: Now posting deferred status update.");
			// ready is already true, so the replayed request takes the posting path rather than
			// authorizing again.
			OTTwitter.twitterUpdateStatus(OTTwitter.pendingTweet);
			// Cleared only after the replay call returns.
			OTTwitter.pendingTweet = null;
		}
		if (null != OTTwitter.pendingUser)
		{
			Log.i("OT_ANDROID", "TWITTER: Now following deferred user.");
			OTTwitter.twitterFollowUser(OTTwitter.pendingUser);
			OTTwitter.pendingUser = null;
		}
	}

	@Override
	public final void onTwitterError(TwitterError e)
	{
		Log.i("OT_ANDROID", "TWITTER: onTwitterError: "+e.toString());
		OTTwitter.ready = false;
		
		// The failure callbacks report a false result for each pending item but leave pendingUser
		// and pendingTweet set.
		if (null != OTTwitter.pendingUser)
			OTTwitter.OTAndroidTwitterUserFollowed(false);
		if (null != OTTwitter.pendingTweet)
			OTTwitter.OTAndroidTwitterTweetSent(false);
	}

	@Override
	public final void onError(DialogError e)
	{
		Log.i("OT_ANDROID", "TWITTER: onError");
		OTTwitter.ready = false;
		
		if (null != OTTwitter.pendingUser)
			OTTwitter.OTAndroidTwitterUserFollowed(false);
		if (null != OTTwitter.pendingTweet)
			OTTwitter.OTAndroidTwitterTweetSent(false);
	}

	@Override
	public final void onCancel()
	{
		Log.i("OT_ANDROID", "TWITTER: onCancel");
		OTTwitter.ready = false;
		
		if (null != OTTwitter.pendingUser)
			OTTwitter.OTAndroidTwitterUserFollowed(false);
		if (null != OTTwitter.pendingTweet)
			OTTwitter.OTAndroidTwitterTweetSent(false);
	}
}
