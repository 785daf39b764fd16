/*
 * Receives the result of the in-app billing purchase query, logs each owned SKU and publishes the
 * inventory in AndroidPlayStore.mIAPInventory.
 */
package com.AlriNia;

import android.util.Log;

import com.AlriNia.billing.IabResult;
import com.AlriNia.billing.Inventory;
import com.AlriNia.billing.Purchase;
import com.AlriNia.billing.QueryInventoryListener;

final class IabInventoryListener implements QueryInventoryListener {
	
	@Override
	public final void onQueryInventoryFinished(IabResult result, Inventory inventory) {
			Log.i("OT_ANDROID", "IAB: Query purchased items finished.");
	        // On failure it returns early, so mIAPInventory keeps whatever value it held before.
	        if (result.isFailure()) { 
	            Log.e("OT_ANDROID", "IAB: Failed to query purchased items: " + result);
	            return;
	        }
	        Log.i("OT_ANDROID", "IAB: Query purchased items was successful.");
	        for(Purchase i : inventory.getPurchases()) {
	        	Log.i("OT_ANDROID", "IAB: Existing purchase for item: "+i.getSku());
	        }
	        AndroidPlayStore.mIAPInventory=inventory;
	    }
}
