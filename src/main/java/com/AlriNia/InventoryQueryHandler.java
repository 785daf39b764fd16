/*
 * Handles the result of an inventory query. A failure is only logged. On success, each SKU in the
 * inventory has its title, description, price and currency code passed to
 * AndroidPlayStore.OTAndroidFoundIAP.
 */
package com.AlriNia;

import android.util.Log;

import com.AlriNia.billing.IabResult;
import com.AlriNia.billing.Inventory;
import com.AlriNia.billing.QueryInventoryListener;

import java.util.List;

final class InventoryQueryHandler implements QueryInventoryListener
{
    @Override
    public void onQueryInventoryFinished(IabResult a_result, Inventory a_inventory)
    {
        Log.i("OT_ANDROID", "IAB: Query available purchases finished.");

        // Is it a failure?
        if (a_result.isFailure())
        {
            Log.e("OT_ANDROID", "IAB: Failed to query available purchases: " + a_result);
            // On failure nothing is reported to AndroidPlayStore, so callers get no found-product
            // calls at all.
            return;
        }

        Log.i("OT_ANDROID", "IAB: Query available purchases was successful.");
        // Successful, get the list of products
        List<String> skus = a_inventory.getSkuList();
        // An empty SKU list makes no OTAndroidFoundIAP calls; otherwise one call is made per SKU,
        // in list order.
        for (String sku : skus)
        {
            Log.i("OT_ANDROID", "IAB: Got Product: " + sku);
            AndroidPlayStore.OTAndroidFoundIAP(sku, a_inventory.getSkuDetails(sku).getTitle(), a_inventory.getSkuDetails(sku).getDescription(), a_inventory.getSkuDetails(sku).getPrice(), a_inventory.getSkuDetails(sku).getCurrencyCode());
        }
    }
}
