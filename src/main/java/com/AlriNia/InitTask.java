/*
 * Runs IapHelper.init on a worker thread and stores its ErrorDetails in SamsungStore.mErrorVO. On
 * the UI thread it then branches on the status code. Code 0 marks the store ready and requests the
 * available purchases. Code -1001 shows an upgrade dialog that finishes the activity. Any other
 * code, or an exception, sets mIsFailed and shows a dialog that leaves the activity open.
 */
package com.AlriNia;

import android.os.AsyncTask;
import android.util.Log;

public final class InitTask extends AsyncTask
{
	protected final Object doInBackground(Object[] params)
	{
		return runInit();
	}

	protected final void onPostExecute(Object result)
	{
		// False only when init threw; a remote error still returns true with a non-zero code.
		if (true == ((Boolean)result).booleanValue())
		{
			if (SamsungStore.mErrorVO.getErrorCode() == 0)
			{
				Log.i("OT_ANDROID", "Samsung: IAP initialization completed successfully");
				SamsungStore.setReady(true);
				SamsungStore.requestListOfAvailablePurchases();
			}
			else if (SamsungStore.mErrorVO.getErrorCode() == -1001)
			{
				Log.w("OT_ANDROID", "Samsung: IAP application needs to be upgraded");
	            // bFinish is true, so OK or cancel also closes the activity.
	            SamsungStore.mSamsungIapHelper.showDialog(AndroidActivity.app, "In-app purchase", "In-app Purchase upgrade is required.\n\n" + SamsungStore.mErrorVO.getErrorString(), true, new ErrorUrlLauncher(this));
				Log.e("OT_ANDROID", SamsungStore.mErrorVO.getErrorString());
			}
			else
			{
				SamsungStore.mIsFailed = true;
				SamsungStore.mSamsungIapHelper.showDialog(AndroidActivity.app, "In-app purchase", "Failed to initialize the in-app purchase.", false, null);
				Log.e("OT_ANDROID", "Samsung: IAP init failed: " + SamsungStore.mErrorVO.getErrorString());
			}
		}
		else
		{
			Log.e("OT_ANDROID", "Samsung: IAP init failed. initTask returned false.");
			SamsungStore.mIsFailed = true;
			SamsungStore.mSamsungIapHelper.showDialog(AndroidActivity.app, "In-app purchase", "Failed to initialize the in-app purchase.", false, null);
		}
	}

	protected final void onPreExecute()
	{
		super.onPreExecute();
	}

	private static Boolean runInit()
	{
		try
		{
			// IapHelper.init catches RemoteException itself, so only other exceptions, such as a
			// NullPointerException while service is still null, land here.
			SamsungStore.mErrorVO = SamsungStore.mSamsungIapHelper.init();
			return true;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			Log.e("OT_ANDROID", "Samsung: Error in InitTask: "+e.getMessage());
		}
		return false;
	}
}
