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
        final Intent firstIntent = new Intent();
        
        firstIntent.setData(Uri.parse(SamsungStore.mErrorVO.getUpgradeUrl()));
        
        firstIntent.addFlags(0x10000000);
        
        try
        {
            AndroidActivity.app.startActivity(firstIntent);
        }
        catch (final ActivityNotFoundException e)
        {
            e.printStackTrace();
        }
	}
}
