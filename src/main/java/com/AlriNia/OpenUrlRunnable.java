/*
 * Builds an intent for the upgrade URL held by the UpgradeInfo's error object and starts it
 * through AndroidActivity.app.
 */
package com.AlriNia;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

final class OpenUrlRunnable
	implements Runnable
{
	final UpgradeInfo mInfo;
	
	/**
	 * Constructor
	 */
	OpenUrlRunnable(final UpgradeInfo info)
	{
		mInfo = info;
	}
	
	/**
	 *  run
	 */
	@Override
	public final void run()
	{
        final Intent intent = new Intent();
        
        intent.setData(Uri.parse(mInfo.errorVO.getUpgradeUrl()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        
        try
        {
            AndroidActivity.app.startActivity(intent);
        }
        catch (final ActivityNotFoundException e)
        {
            // If no installed app can handle the URL, the stack trace is printed and nothing else
            // happens.
            e.printStackTrace();
        }
	}
}
