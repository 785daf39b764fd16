/*
 * Posts a status update to Twitter, or defers it behind authorization. When a client exists and is
 * authorized, it posts at once, reports the result through OTTwitter.OTAndroidTwitterTweetSent and
 * clears pendingTweet. Otherwise it stores the text as pendingTweet and starts authorization with
 * a new TwitterClient. TwitterAuthListener posts the stored text later.
 */
package com.AlriNia;

import android.content.res.Resources;
import android.util.Log;

import com.AlriNia.twitter.TwitterClient;

final class TwitterPostTask implements Runnable
{
	String text;
	TwitterPostTask(String text)
	{
		this.text = text;
	}
	@Override
	public final void run()
	{
		if (null != OTTwitter.twitter && OTTwitter.ready)
		{
			try 
			{
				Log.i("OT_ANDROID", "Posting Twitter message: "+text);
				OTTwitter.twitter.updateStatus(text);
				OTTwitter.OTAndroidTwitterTweetSent(true);
			} catch (Exception e) {
				Log.e("OT_ANDROID", "Twitter exception: "+e.toString());
				OTTwitter.OTAndroidTwitterTweetSent(false);
			}
			// Cleared after success and after failure alike.
			OTTwitter.pendingTweet = null;
		}
		else
		{
			Log.i("OT_ANDROID", "Need to authorize Twitter");
			OTTwitter.pendingTweet = text;

            Resources res = AndroidActivity.app.getResources();
        	int icon = res.getIdentifier("icon", "drawable", AndroidActivity.app.getPackageName());
        	
			// A new client is built on every unauthorized request, replacing any earlier one.
			OTTwitter.twitter = new TwitterClient(icon, OTTwitter.consumerKey, OTTwitter.consumerSecret);
			OTTwitter.twitter.authorize(AndroidActivity.app, new TwitterAuthListener());
		}
	}
}
