/*
 * Runs the helper's initialize() off the UI thread and stores the returned error object in
 * SamsungStore.mErrorVO. Then, on the UI thread, it branches on that object's error code. Code 0
 * marks the store initialized and requests the list of available purchases. Code -1001 shows an
 * upgrade dialog, and any other code marks init failed and shows an error dialog. An exception
 * from initialize also marks init failed.
 */
package com.AlriNia;

import android.os.AsyncTask;
import android.util.Log;

public final class InitIapTask
	extends AsyncTask
{
	/**
	 * doInBackground
	 */
	@Override
	protected final Object doInBackground(final Object[] params)
	{
		return initIap();
	}

	/**
	 * onPostExecute
	 */
	@Override
	protected final void onPostExecute(final Object result)
	{
		// The result is the Boolean from initIap, so false means initialize() threw and this run
		// never updated mErrorVO.
		if(true == (Boolean)result)
		{
			if(SamsungStore.mErrorVO.getErrorCode() == 0)
			{
				Log.i("OT_ANDROID", "Samsung: IAP initialization completed successfully");

				SamsungStore.setInitialized(true);

				SamsungStore.requestListOfAvailablePurchases();
			}
			else if(SamsungStore.mErrorVO.getErrorCode() == -1001)
			{
				Log.w("OT_ANDROID", "Samsung: IAP application needs to be upgraded");

				final UpgradeUrlRunnable upgradeUrl = new UpgradeUrlRunnable(this);

				// The dialog gets the upgrade runnable as its action and true as its finish flag.
				SamsungStore.mSamsungIapHelper.showDialog(AndroidActivity.app,
												    "In-app purchase",
												    "In-app Purchase upgrade is required.\n\n" + SamsungStore.mErrorVO.getErrorString(),
												    true,
												    upgradeUrl);

				Log.e("OT_ANDROID", SamsungStore.mErrorVO.getErrorString());
			}
			else
			{
				SamsungStore.setInitFailed(true);

				// Show a dialog box with the error
				SamsungStore.mSamsungIapHelper.showDialog(AndroidActivity.app,
												    "In-app purchase",
												    "Failed to initialize the in-app purchase.",
												    false,
												    null);
				
				Log.e("OT_ANDROID", "Samsung: IAP init failed: " + SamsungStore.mErrorVO.getErrorString());
			}
		}
		else
		{
			Log.e("OT_ANDROID", "Samsung: IAP init failed. initTask returned false.");

			SamsungStore.setInitFailed(true);

			// Show a dialog box with the error
			SamsungStore.mSamsungIapHelper.showDialog(AndroidActivity.app,
											    "In-app purchase",
											    "Failed to initialize the in-app purchase.",
											    false,
											    null);
		}
	}

	/**
	 * onPreExecute
	 */
	@Override
	protected final void onPreExecute()
	{
		super.onPreExecute();
	}

	/**
	 * Initialize the IAP helper
	 */
    private static Boolean initIap()
	{
		try
		{
			SamsungStore.mErrorVO = SamsungStore.mSamsungIapHelper.initialize();
		}
		catch(final Exception e)
		{
			e.printStackTrace();
			
			Log.e("OT_ANDROID", "Samsung: Error in InitTask: " + e.getMessage());

			// Returning false here leads onPostExecute to mark init failed and show the error
			// dialog.
			return false;
		}
		
		return true;
	}
}
