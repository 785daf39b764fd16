/*
 * Runnable that starts an asynchronous consume of one purchase through the shared billing helper,
 * with the result going to AndroidPlayStore.mConsumeListener.
 */
package com.AlriNia;

import com.AlriNia.billing.Purchase;

final class ConsumePurchaseTask implements Runnable
{
    private final Purchase purchase;

    ConsumePurchaseTask(Purchase a_purchase)
    {
        purchase = a_purchase;
    }

    @Override
    public void run()
    {
        AndroidPlayStore.mIAPHelper.consumeAsync(purchase, AndroidPlayStore.mConsumeListener);
    }
}
