package com.AlriNia;

import android.content.Intent;
import android.util.Log;

import com.AlriNia.billing.IabHelper;
import com.AlriNia.billing.ConsumeFinishedListener;
import com.AlriNia.billing.Inventory;
import com.AlriNia.billing.Purchase;
import com.AlriNia.billing.QueryInventoryListener;
import com.AlriNia.billing.PurchaseFinishedListener;
import com.AlriNia.billing.SetupFinishedListener;

import java.util.ArrayList;

/**
 * Utility class for google play store billing.
 *
 * Creates and destroys an IabHelper to communicate with the store.
 *
 * Provides native methods for C++ callbacks of QueryInventory(), Purchase() and Consumption()
 * Provides methods for C++ to query inventory, make purchases, and consume items
 */
@SuppressWarnings("unused")
public class AndroidPlayStore
{
    final private static String TAG = "OT_ANDROID";

    /**
     * Created by setIAPPublicKey and set back to null by onDestroy. purchaseItem calls it without
     * a null check, so setIAPPublicKey must run first.
     */
    static IabHelper mIAPHelper;
    static Inventory mIAPInventory;
    /**
     * Gates getProductDetails and getProductListDetails. onDestroy resets it to false.
     */
    static boolean mIAPAvailable = false;
    static boolean mIAPDidInitComplete = false;

    // Listener that's called when we finish querying the items we own
    static QueryInventoryListener inventoryListener = new IabInventoryListener();

    // Listener that reports each product of a product details query
    static QueryInventoryListener mQueryInventoryListener = new InventoryQueryHandler();

    // Callback for when a consumption is finished
    static ConsumeFinishedListener mConsumeListener = new ConsumeHandler();

    // Callback for when a purchase is finished
    static PurchaseFinishedListener purchaseFinishedCallback = new PurchaseHandler();

    // Callback for IAB setup
    static SetupFinishedListener setupFinishedCallback = new IabSetupListener();

    // *****************************
    // Native Callbacks
    // *****************************
    static native void OTAndroidItemPurchased(String productID, String purchaseData);
    static native void OTAndroidItemConsumed(String productID);
    static native void OTAndroidConsumeFailed(String productID);
    static native void OTAndroidTransactionCanceled();
    static native void OTAndroidFoundIAP(String productId, String Title, String Description, String Price, String currencyCode);

    // *****************************
    // Passthroughs from C++
    // *****************************
    private static void setIAPPublicKey(String PKey)
    {
        Log.i(TAG, "IAB: In App Billing. setIAPPublicKey. Starting...");
        // The helper must exist before startSetup is called. The setup result comes back through
        // the listener passed on the next lines.
        mIAPHelper = new IabHelper(AndroidActivity.app, PKey);
        mIAPHelper.enableDebugLogging(true, TAG);
        mIAPHelper.startSetup(setupFinishedCallback);
    }

    // Called by the setup listener once setup has finished, whatever its result
    static void PlasmaFinishInitialization(boolean didInit)
    {
        mIAPDidInitComplete = didInit;
    }

    // Returns whether in-app billing is supported
    private static boolean isBillingSupported()
    {
        return mIAPAvailable;
    }

    // Returns true if this product is owned
    private static boolean isProductPurchased(String strProductID)
    {
        // A null inventory counts as not owned, so queries made before the inventory is loaded
        // return false.
        return mIAPInventory != null && mIAPInventory.hasPurchase(strProductID);
    }

    // Returns true if we successfully kicked off the product details task
    private static boolean getProductDetails(String strProductID)
    {
        if (!isBillingSupported())
            return false;
        else
        {
            // A single ID is wrapped in a one-element list so the same task serves single and list
            // queries.
            ArrayList<String> skuList = new ArrayList<String>();
            skuList.add(strProductID);

            Runnable task = new QueryInventoryTask(skuList);
            // The task is only posted to the UI thread. True means it was queued, not that any
            // details were found.
            AndroidActivity.app.runOnUiThread(task);

            return true;
        }
    }

    // Returns true if we successfully kicked off the product details list task
    private static boolean getProductListDetails(String[] ProductIDs)
    {
        if (isBillingSupported())
        {
            ArrayList<String> skuList = new ArrayList<String>();
            for (String ProductID : ProductIDs)
            {
                skuList.add(ProductID);
            }

            Runnable task = new QueryInventoryTask(skuList);
            AndroidActivity.app.runOnUiThread(task);
            return true;
        }

        return false;
    }

    // Start the purchase flow for an item
    private static void purchaseItem(String strProductID)
    {
        Log.i(TAG, "IAB: purchaseItem " + strProductID);
        // 10001 is the request code. The result comes back through onActivityResult into
        // handleActivityResult.
        mIAPHelper.launchPurchaseFlow(AndroidActivity.app, strProductID, 10001, purchaseFinishedCallback);
    }

    // Start the consume flow for an already purchased item
    private static boolean consumeItem(String strProductID)
    {
        Log.i(TAG, "IAB: starting consumeItem: " + strProductID);

        // mIAPInventory must be loaded before this call. An item with no purchase record returns
        // false and nothing is queued.
        Purchase purchase = mIAPInventory.getPurchase(strProductID);
        if (purchase == null)
        {
            Log.i(TAG, "IAB: Item not purchased, unable to consume " + strProductID);
            return false;
        }
        else
        {
            Runnable task = new ConsumePurchaseTask(purchase);
            AndroidActivity.app.runOnUiThread(task);
            return true;
        }
    }

    // *****************************
    // Game Events
    // *****************************
    public static void onDestroy()
    {
        // The null check makes repeat calls, or calls made before setIAPPublicKey, do nothing.
        if(mIAPHelper != null)
        {
            mIAPHelper.dispose();
            mIAPHelper = null;
            mIAPAvailable =false;
            mIAPDidInitComplete = false;
        }
    }

    /**
     * Every result is forwarded whatever its request code; the helper decides which ones it
     * handles.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Pass on the activity result to the helper for handling
        if (mIAPHelper != null)
            mIAPHelper.handleActivityResult(requestCode, resultCode, data);
    }
}
