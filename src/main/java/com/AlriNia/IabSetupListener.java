package com.AlriNia;

import android.util.Log;

import com.AlriNia.billing.IabResult;
import com.AlriNia.billing.SetupFinishedListener;

final class IabSetupListener implements SetupFinishedListener {
	
	@Override
	public final void onSetupFinished(IabResult result){
			Log.i("OT_ANDROID", "IAB: Setup finished.");
	        // Initialization finishes either way; only mIAPAvailable tells callers whether billing
	        // works.
	        if (!result.isSuccess()) {
	            // Oh noes, there was a problem.
	            Log.e("OT_ANDROID", "IAB: Problem setting up in-app billing: " + result);
	            AndroidPlayStore.mIAPAvailable=false;
	            AndroidPlayStore.PlasmaFinishInitialization(true);
	            return;
	        }

	        // IAB is fully set up. Now, let's get an inventory of stuff we own.
	        Log.i("OT_ANDROID", "IAB: Setup successful. Querying inventory.");
	        // Availability and initialization are set before the inventory query, whose result
	        // arrives later in inventoryListener.
	        AndroidPlayStore.mIAPAvailable=true;
	        AndroidPlayStore.PlasmaFinishInitialization(true);
	        AndroidPlayStore.mIAPHelper.queryInventory(AndroidPlayStore.inventoryListener);
	    }
}
