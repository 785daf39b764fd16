/*
 * Drives Samsung in-app purchasing and reports results to native code. initStore checks the IAP
 * package and its signature, then launches account authentication with request code 2;
 * onActivityResult binds the IAP service on success, and purchaseItem launches the payment list
 * with request code 1, whose result starts a verify task or is reported as a cancel. Each
 * background job (init, item list, purchased inbox, verify) lives in one static AsyncTask field,
 * and an unfinished task is cancelled before a new one replaces it. Volatile flags changed through
 * the setters let isProductPurchased block until the store is bound and purchases are gathered, or
 * failure is flagged.
 */
package com.AlriNia;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.concurrent.RejectedExecutionException;

public class SamsungStore 
{
    private static final String TAG = "OT_ANDROID";
    
    // samsung iap
    static String mItemGroupId = null;
    /**
     * At most one init task is tracked; DoInitIAP cancels an unfinished one before replacing it.
     */
    static private InitTask mInitTask = null;
    static ErrorDetails mErrorVO = null; // Error  VO
    static IapHelper mSamsungIapHelper = null;  // IAP Helper
    /**
     * Volatile so the spin loop in isProductPurchased sees writes made on other threads through
     * setReady and the matching setters.
     */
    static volatile boolean mIsReady = false;    // Bound to Samsung Store
    static volatile boolean mIAPListGatherComplete = false;
    static volatile boolean mIsFailed = false;  // Initialisation failed
    static private ItemListTask mGetItemListTask = null;
    static ArrayList<ItemVO> mItemVOList = new ArrayList<>(); // List holding all IAP items
    
    //Purchased Item Inbox
    static volatile boolean mIAPPurchasedGatherComplete = false;
    /**
     * Raw list; isItemPurchased casts it to ArrayList<InboxVO>, so every element must be an
     * InboxVO.
     */
    static ArrayList mInboxVOList = new ArrayList<>();
    static private PurchasedListTask mGetInboxListTask = null;
    static private PurchaseVerifyTask mVerifyClientToServer = null;
    

    
    /**
     * Package-private setters for the flags that purchaseItem and isProductPurchased test.
     */
    static void setReady(boolean ready)
    {
        mIsReady = ready;
    }
    
    static void setIAPListGatherComplete(boolean complete)
    {
        mIAPListGatherComplete = complete;
    }
    
    static void setPurchasesLoaded(boolean loaded)
    {
        mIAPPurchasedGatherComplete = loaded;
    }
    
    // public methods
    public static boolean initStore(final String gid, final int mode)
    {       
        // Stored for later purchase bundles; each call also builds a new helper that replaces any
        // previous one.
        mItemGroupId = gid;
        
        mSamsungIapHelper = new IapHelper(AndroidActivity.app);
        mSamsungIapHelper.mode = mode;
        
    
        // Three outcomes: IAP missing posts an update runnable to the UI thread and returns false,
        // a bad signature only logs and returns false, and otherwise account authentication starts
        // and the call returns true.
        if(!mSamsungIapHelper.isIapInstalled(AndroidActivity.app))
        {
            Log.w(TAG, "Samsung IAP not installed - installing");
            
            // run on ui thread when dialog is complete this activity will close
            AndroidActivity.app.runOnUiThread(new StoreUpdateRunnable());
        }
        else if(!mSamsungIapHelper.hasSamsungSignature(AndroidActivity.app))
        {
            Log.w(TAG, "Samsung IAP not valid package");
        }
        else
        {
            Log.i(TAG, "Samsung IAP starting");
            
            // authenticate samsung account
            ComponentName componentname = new ComponentName("com.sec.android.iap", "com.sec.android.iap.activity.AccountActivity");
            Intent intent = new Intent();
            intent.setComponent(componentname);
            // Request code 2 routes the result to the authentication case of onActivityResult,
            // which binds the IAP service on RESULT_OK.
            AndroidActivity.app.startActivityForResult(intent, 2);
            return true;
        }
        
        return false;
    }
    
    /**
     * Binding completes asynchronously, and its outcome is delivered to the IapBindResultHandler
     * passed here.
     */
    private static void DoBindIapService()
    {
        // Create a callback that is triggered when the Samsung IAP service is bound
        // after that, we should have access to the SamsungIap library
        mSamsungIapHelper.bindService(new IapBindResultHandler());
    }
    
    /**
     * Any exception from starting the task is logged and swallowed, so callers get no failure
     * signal.
     */
    static void DoInitIAP()
    {
        //  Create a task to initialise IAP
        try
        {
         // If already running - cancel and start again
            if(mInitTask != null && mInitTask.getStatus() != AsyncTask.Status.FINISHED)
            {
                // cancel(true) may interrupt the old task's thread, and its end is not awaited
                // before the new task starts.
                mInitTask.cancel(true);  
            }
            
            mInitTask = new InitTask();
            mInitTask.execute();
            Log.i(TAG, "Samsung: started initTask");
        }
        catch(RejectedExecutionException e)
        {
            Log.e(TAG, "Samsung: safeInitTask()\n" + e.toString());
        }
        catch(Exception e)
        {
            e.printStackTrace();
            Log.e(TAG, "Samsung: safeInitTask()\n" + e.toString());
        }
    }
    

    // Results of the Samsung IAP activities are returned here
    public static void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Defaults kept when the result Intent carries no extras.
        String strJson = "";
        int statusCode = 1; // treated as failure unless the result says otherwise
        String errorString = "", thirdPartyName = "", itemId = "";

        PurchaseResult pus = null;
        switch(requestCode)
        {
            case 1: // Payment Activity
                {
                    // With no Intent, as when the user backs out, a cancel with an empty item id
                    // is reported.
                    if (data != null)
                    {
                        Bundle extras = data.getExtras();

                        if (extras != null)
                        {
                            thirdPartyName = extras.getString("THIRD_PARTY_NAME");
                            statusCode = extras.getInt("STATUS_CODE");
                            errorString = extras.getString("ERROR_STRING");
                            itemId = extras.getString("ITEM_ID");
                            strJson = extras.getString("RESULT_OBJECT");
                            
                            // Built only when extras exist, so pus stays null on the no-extras
                            // path.
                            pus = new PurchaseResult(strJson);
                        }
                        else
                        {
                            // With no extras statusCode stays 1, so even RESULT_OK takes the
                            // failure branch below and reports a cancel for the empty item id.
                            mSamsungIapHelper.showDialog(AndroidActivity.app, "Payment error", "The payment was not processed successfully." , true,  null);
                            itemId = "";
                        }

                        // A resultCode other than OK or CANCELED falls through with no native
                        // callback.
                        if (Activity.RESULT_OK == resultCode)
                        {

                            // Only RESULT_OK with status 0 starts verification; since that needs
                            // extras, pus has been built here.
                            if (statusCode == 0)
                            {
                                Log.i(TAG, "Samsung: Payment successful, verifying... "+itemId);
                                // Begin verify process.
                                safeVerifyClientToServerTask(pus);
                            }
                            else
                            {
                                Log.w(TAG, "Samsung: Payment failed: "+itemId);
                                OTAndroidSamsungTransactionCanceled(itemId);
                            }
                        }
                        else if (resultCode == Activity.RESULT_CANCELED)
                        {
                            Log.w(TAG, "Samsung: Payment canceled: "+itemId);
                            OTAndroidSamsungTransactionCanceled(itemId);
                        }
                    }
                    else
                        OTAndroidSamsungTransactionCanceled(itemId);
                }
                break;
            // Authentication success binds the service, a cancel is only logged, and other result
            // codes are ignored.
            case 2: // Account authentication
                if (Activity.RESULT_OK == resultCode)
                {
                    Log.i(TAG, "Samsung: Account authentication succeeded");
                    DoBindIapService();
                }
                else if (resultCode == Activity.RESULT_CANCELED)
                {
                    Log.w(TAG, "Samsung: Account authentication canceled");
                }
                break;

            default:
                break;
        }
    }
    
    /**
     * Same cancel-and-replace pattern as DoInitIAP, with one tracked ItemListTask; failures to
     * start are only logged.
     */
    public static void requestListOfAvailablePurchases()
    {
        try
        {
            // If already running - cancel and start again
            if(mGetItemListTask != null && mGetItemListTask.getStatus() != AsyncTask.Status.FINISHED)
            {
                mGetItemListTask.cancel(true);
            }
            
            Log.i(TAG, "Samsung: Starting query for all available items...");
            mGetItemListTask = new ItemListTask("10");
            mGetItemListTask.execute();
        }
        catch(RejectedExecutionException e)
        {
            Log.e(TAG, "Samsung: safeGetItemListTask()\n" + e.toString());
        }
        catch(Exception e)
        {
            e.printStackTrace();
            Log.e(TAG, "Samsung: safeGetItemListTask()\n" + e.toString());
        }
    }
    
    /**
     * Same pattern for the purchased-items task, which feeds mInboxVOList and the purchases-loaded
     * flag used by isProductPurchased.
     */
    static void getAllPurchasedItems()
    {
        try
        {
            // If already running - cancel and start again
            if(mGetInboxListTask != null && mGetInboxListTask.getStatus() != AsyncTask.Status.FINISHED)
            {
                mGetInboxListTask.cancel(true);
            }
            
            Log.i(TAG, "Samsung: Starting query for all purchased items...");
            mGetInboxListTask = new PurchasedListTask();
            mGetInboxListTask.execute();
        }
        catch(RejectedExecutionException e)
        {
            Log.e(TAG, "Samsung: safeItemInboxTask()\n" + e.toString());
        }
        catch(Exception e)
        {
            e.printStackTrace();
            Log.e(TAG, "Samsung: safeItemInboxTask()\n" + e.toString());
        }
    }
    
    /**
     * The return value only reports that a worker thread was started, not that details were found.
     */
    public static boolean getProductDetails(String productId)
    {
        // pull the details and response from native code
        if(mSamsungIapHelper != null)
        {
            // get product details is handled in another thread
            new ProductDetailsThread(productId).start();
            return true;
        }
        else
        {
            Log.w(TAG, "Samsung: getProductDetails called before store has been initialised");
            return false;
        }
    }
    
    /**
     * The spin loop has no sleep or timeout: it ends only when both flags are true or mIsFailed
     * becomes true.
     */
    private static boolean isProductPurchased(String productId)
    {
        // pull the details and response from native code
        if(mSamsungIapHelper != null)
        {
            // wait for the purchased item list to complete
            if(!mIsReady || !mIAPPurchasedGatherComplete)
            {
                // Blocks the calling thread until both mIsReady and mIAPPurchasedGatherComplete
                // are true, or initialisation has failed.
                Log.w(TAG, "Samsung: isProductPurchased is waiting for product list to complete");
                
                // busy wait
                while((!mIsReady || !mIAPPurchasedGatherComplete) && !mIsFailed);
            }
            
            // After a failure the loop also exits, and the lookup runs on whatever the inbox list
            // holds at that moment.
            return isItemPurchased(productId);
        }
        else
        {
            Log.w(TAG, "Samsung: isProductPurchased called before store has been initialised");
            return false;
        }
    }
    
    /**
     * Linear search of the inbox: false for an empty list, true at the first entry whose item id
     * equals itemId.
     */
    public static boolean isItemPurchased(String itemId)
    {       
        boolean bFound = false;
        for(InboxVO inboxVO: (ArrayList<InboxVO>) mInboxVOList)
        {
            if(inboxVO.getItemId().equals(itemId))
            {
                bFound = true;
                break;
            }
        }
        
        return bFound;
    }
    
    /**
     * Requires a bound store (mIsReady); request code 1 sends the result to the payment case of
     * onActivityResult.
     */
    private static boolean purchaseItem(String keyName)
    {
        if(mSamsungIapHelper != null && mIsReady)
        {
            Activity activity = AndroidActivity.app;
            try
            {
                // open the Samsung payment method list
                Bundle bundle = new Bundle();
                bundle.putString("THIRD_PARTY_NAME", mSamsungIapHelper.context.getPackageName());
                bundle.putString("ITEM_GROUP_ID", mItemGroupId);
                bundle.putString("ITEM_ID", keyName);
                ComponentName componentname = new ComponentName("com.sec.android.iap", "com.sec.android.iap.activity.PaymentMethodListActivity");
                Intent intent = new Intent("android.intent.action.MAIN");
                intent.addCategory("android.intent.category.LAUNCHER");
                intent.setComponent(componentname);
                intent.putExtras(bundle);
                activity.startActivityForResult(intent, 1);
            }
            catch(Exception e)
            {
                // An exception while launching is only printed, and the method still returns true.
                e.printStackTrace();
            }
            
            return true;
        }
        else
        {
            Log.w(TAG, "Samsung: purchaseItem called before store has been initialised");
            return false;
        }
    }
    
    /**
     * Keeps one verify task; an unfinished earlier verification is cancelled before the new
     * purchase is verified.
     */
    private static void safeVerifyClientToServerTask(PurchaseResult inPurchaseResult)
    {
        try
        {
            // If already running - cancel and start again
            if(mVerifyClientToServer != null && mVerifyClientToServer.getStatus() != AsyncTask.Status.FINISHED)
            {
                mVerifyClientToServer.cancel(true);
            }
            mVerifyClientToServer = new PurchaseVerifyTask(inPurchaseResult);
            mVerifyClientToServer.execute();
        }
        catch(RejectedExecutionException e)
        {
            Log.e(TAG, "Samsung: safeVerifyClientToServerTask()\n" + e.toString());
        }
        catch(Exception e)
        {
            e.printStackTrace();
            Log.e(TAG, "Samsung: safeVerifyClientToServerTask()\n" + e.toString());
        }
    }
    
    
    // native callbacks
    
    
    // called when an item is found
    static native void OTAndroidSamsungFoundIAP(String strItemId, String strItemName, String strItemPriceString, String strItemDesc);
    
    // occurs when an item is purchased, pass the purchase id and handle this in native code
    static native void OTAndroidSamsungItemPurchased(String strItemId);
    
    // occurs when a payment fails or is canceled
    static native void OTAndroidSamsungTransactionCanceled(String productId);
}
