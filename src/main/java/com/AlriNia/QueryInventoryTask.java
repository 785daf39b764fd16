/*
 * Runnable that starts an asynchronous inventory query for the given SKU list, with results going
 * to AndroidPlayStore.mQueryInventoryListener.
 */
package com.AlriNia;

import java.util.List;

final class QueryInventoryTask implements Runnable
{
    private final List skus;

    QueryInventoryTask(List a_skus)
    {
        skus = a_skus;
    }

    @Override
    public void run()
    {
        AndroidPlayStore.mIAPHelper.queryInventoryAsync(skus, AndroidPlayStore.mQueryInventoryListener);
    }
}
