/*
 * Handles a finished purchase flow. A failure is reported as a canceled transaction. On success
 * the purchase is added to the shared inventory, and its SKU and token go to
 * AndroidPlayStore.OTAndroidItemPurchased.
 */
package com.AlriNia;

import android.util.Log;

import com.AlriNia.billing.IabResult;
import com.AlriNia.billing.Purchase;
import com.AlriNia.billing.PurchaseFinishedListener;

final class PurchaseHandler implements PurchaseFinishedListener
{
    // Callback for when a purchase is finished
    @Override
    public void onIabPurchaseFinished(IabResult a_result, Purchase a_purchase)
    {
        Log.i("OT_ANDROID", "IAB: Purchase operation finished: " + a_result + ", purchase: " + a_purchase);

        if (a_result.isFailure())
        {
            Log.e("OT_ANDROID", "IAB: Error purchasing: " + a_result);
            // Every failure, not only a user cancellation, goes through this single callback,
            // which carries no SKU.
            AndroidPlayStore.OTAndroidTransactionCanceled();
            return;
        }

        Log.i("OT_ANDROID", "Purchase successful.");
        // The inventory is updated before the purchased callback runs.
        AndroidPlayStore.mIAPInventory.addPurchase(a_purchase);
        AndroidPlayStore.OTAndroidItemPurchased(a_purchase.getSku(), a_purchase.getToken());
    }
}
