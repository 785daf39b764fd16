/*
 * Reacts to the result of binding the IAP service: 0 starts initialization through
 * SamsungStore.DoInitIAP, and any other value logs a warning and shows an error dialog that leaves
 * the activity open.
 */
package com.AlriNia;

import android.util.Log;

final class SamsungBindCallback implements IapBindListener
{
	SamsungBindCallback()
	{
	}

	@Override
	public final void onBound(int bind)
	{
		if (0 == bind)
		{
			Log.i("OT_ANDROID", "Samsung: successfully bound IAPService");
			SamsungStore.DoInitIAP();
		}
		else
		{
			Log.w("OT_ANDROID", "Samsung: failed to bind IAPService");
			SamsungStore.mSamsungIapHelper.showDialog(AndroidActivity.app, "In-app purchase", "Failed to bind the in-app purchase service.", false, null);
		}
	}
}
