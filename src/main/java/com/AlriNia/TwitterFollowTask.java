/*
 * Follows a Twitter user, or defers the follow behind authorization. When a client exists and is
 * authorized, it follows the user at once, reports the result through
 * OTTwitter.OTAndroidTwitterUserFollowed and clears pendingUser. Otherwise it stores the name as
 * pendingUser and starts authorization with a new TwitterClient. TwitterAuthListener performs the
 * deferred follow.
 */
package com.AlriNia;

import android.content.res.Resources;
import android.util.Log;

import com.AlriNia.twitter.TwitterClient;

final class TwitterFollowTask implements Runnable
{
	String userName;
	TwitterFollowTask(String userName)
	{
		this.userName = userName;
	}
	@Override
	public final void run()
	{
		if (null != OTTwitter.twitter && OTTwitter.ready)
		{
			try 
			{
				Log.i("OT_ANDROID", "Following Twitter user: "+userName);
				OTTwitter.twitter.followUser(userName);
				OTTwitter.OTAndroidTwitterUserFollowed(true);
			} catch (Exception e) {
				Log.e("OT_ANDROID", "Twitter exception: "+e.toString());
				OTTwitter.OTAndroidTwitterUserFollowed(false);
			}
			// Cleared after success and after failure alike.
			OTTwitter.pendingUser = null;
		}
		else
		{
			Log.i("OT_ANDROID", "Need to authorize Twitter");
			OTTwitter.pendingUser = userName;

            Resources res = AndroidActivity.app.getResources();
        	// getIdentifier returns 0 when the app has no drawable named icon.
        	int icon = res.getIdentifier("icon", "drawable", AndroidActivity.app.getPackageName());
        	
			// A fresh client replaces any existing one, so an unauthorized client is not reused.
			OTTwitter.twitter = new TwitterClient(icon, OTTwitter.consumerKey, OTTwitter.consumerSecret);
			OTTwitter.twitter.authorize(AndroidActivity.app, new TwitterAuthListener());
		}
	}
}
