/*
 * Acts on a bind result. Code 0 starts IAP initialization through SamsungStore, and any other code
 * shows an error dialog.
 */
package com.AlriNia;

import android.util.Log;

final class IapBindResultHandler 
	implements IapBindCallback 
{
	/**
	 * onBindResult
	 */
	@Override
	public final void onBindResult(final int code) 
	{
		if (code == 0)
		{
			Log.i("OT_ANDROID", "Samsung: successfully bound IAPService");
			
			SamsungStore.DoInitIAP();
		}
		else
		{
			Log.w("OT_ANDROID", "Samsung: failed to bind IAPService");
			// The finish flag is false and there is no action, so the user stays in the app after
			// dismissing the dialog.
			SamsungStore.mSamsungIapHelper.showDialog(AndroidActivity.app,
											    "In-app purchase",
											    "Failed to bind the in-app purchase service.",
											    false,
											    null);	
		}
	}
}
