/*
 * Runs when OK is pressed on the upgrade dialog in ItemListTask, and opens the IAP upgrade URL
 * taken from that task's result.
 */
package com.AlriNia;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

final class UpgradeRunnable implements Runnable
{
	final ItemListTask task;
	UpgradeRunnable(ItemListTask task)
	{
		this.task = task;
	}

	@Override
	public final void run()
	{
		Intent intent = new Intent();
		// The URL is the IAP_UPGRADE_URL value that fetchItemList copied from the service bundle.
		intent.setData(Uri.parse(task.result.getExtraString()));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try
		{
			AndroidActivity.app.startActivity(intent);
		}
		catch (ActivityNotFoundException e)
		{
			e.printStackTrace();
		}
	}
}
