package com.AlriNia;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens the Samsung Apps page of the IAP package, so that it can be installed or updated.
 */
final class StoreUpdateListener implements Runnable
{
	final IapHelper helper;

	StoreUpdateListener(IapHelper helper)
	{
		this.helper = helper;
	}

	@Override
	public final void run()
	{
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("samsungapps://ProductDetail/com.sec.android.iap"));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		try
		{
			helper.context.startActivity(intent);
		}
		catch (ActivityNotFoundException e)
		{
			e.printStackTrace();
		}
	}
}
