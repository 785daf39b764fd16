/*
 * Reads the upgrade URL from SamsungStore.mErrorVO when run rather than when constructed, so that
 * shared value must still hold the upgrade result when the button is pressed. A missing handler
 * only prints a stack trace.
 */
package com.AlriNia;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

final class UpgradeUrlRunnable
	implements Runnable
{
	final InitIapTask mTask;
	
	/**
	 * Constructor
	 */
	UpgradeUrlRunnable(final InitIapTask initTask)
	{
		mTask = initTask;
	}
	
	/**
	 * run()
	 */
	@Override
	public final void run()
	{
        final Intent intent = new Intent();
        
        intent.setData(Uri.parse(SamsungStore.mErrorVO.getUpgradeUrl()));
        
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        
        try
        {
            AndroidActivity.app.startActivity(intent);
        }
        catch (final ActivityNotFoundException e)
        {
            e.printStackTrace();
        }
	}
}
