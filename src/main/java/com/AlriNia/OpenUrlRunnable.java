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
        final Intent firstIntent = new Intent();
        
        firstIntent.setData(Uri.parse(mInfo.errorVO.getUpgradeUrl()));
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
