/*
 * Receives the result of consuming a purchase and reports it to AndroidPlayStore by SKU. On
 * success the purchase is erased from the shared inventory; on failure a consume-failed call is
 * made instead.
 */
package com.AlriNia;

import android.util.Log;

import com.AlriNia.billing.ConsumeFinishedListener;
import com.AlriNia.billing.IabResult;
import com.AlriNia.billing.Purchase;

final class ConsumeHandler implements ConsumeFinishedListener
{
    @Override
    public void onConsumeFinished(Purchase a_purchase, IabResult a_result)
    {
        Log.i("OT_ANDROID", "IAB: Consumption finished. Purchase: " + a_purchase + ", result: " +a_result);

        if (a_result.isSuccess())
        {
            Log.i("OT_ANDROID", "IAB: Consumption successful");
            // The erase comes before OTAndroidItemConsumed, so the inventory no longer holds this
            // SKU when that call runs.
            AndroidPlayStore.mIAPInventory.erasePurchase(a_purchase.getSku());
            AndroidPlayStore.OTAndroidItemConsumed(a_purchase.getSku());
        }
        else
        {
            Log.e("OT_ANDROID", "Error while consuming: " + a_result);
            AndroidPlayStore.OTAndroidConsumeFailed(a_purchase.getSku());
        }
    }
}
