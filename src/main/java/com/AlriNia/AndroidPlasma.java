package com.AlriNia;

import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * In-app purchase bridge for the store library. The single instance lives in mPlasma, and its
 * overridden callbacks fill productList and purchasedList.
 */
public class AndroidPlasma implements com.samsungapps.plasma.at {
  
  private static final String TAG = "OT_ANDROID";
  static AndroidPlasma mPlasma = null;
  static volatile boolean mHasDoneInit = false;
  static volatile boolean mHasReceivedProductList = false;
  static volatile boolean mHasReceivedPurchasedList = false;
  private ArrayList productList = null;
  private ArrayList purchasedList = null;
  private int requestCounter = 0;
  private com.samsungapps.plasma.as store = null;
  
  
  
  /****************************INTERFACE*****************************/
  /**
   * Init method to be called from the engine in c to initialise IAB method and pass requisite store IDs etc.
   * <p>
   */
  public static void init(final String itemGroupID,final int mode,final int maxPurchasedItems) {
    // mPlasma is set at once, but initStore runs later on the UI thread, so the lists stay null
    // until that runnable has executed.
    mPlasma = new AndroidPlasma();
    AndroidActivity.app.runOnUiThread(new PlasmaInitRunnable(itemGroupID, mode, maxPurchasedItems));
  }

  static class PlasmaInitRunnable implements Runnable {
    PlasmaInitRunnable(String itemGroupID,final int mode,final int maxPurchasedItems){ this.itemGroupID=itemGroupID; this.mode=mode; this.maxPurchasedItems=maxPurchasedItems; }
    String itemGroupID; int mode; int maxPurchasedItems;
    public void run() {
      mPlasma.initStore(itemGroupID, mode, maxPurchasedItems);
    }
  }
  
  /**
   * Preflight product info retrieval
   */
  public static boolean getProductDetails(final String productID) {
    // Returns false if init has not been called.
    if (mPlasma != null) {
      new PlasmaProductDetailsThread(productID).start();
      return true;
    }
    else
      return false;
  }

  /****************************IS PRODUCT_PURCHASED*****************************/
  /**
   * Check if a product has been purchased
   * <p>
   *
   *@param productID the product ID
   *@return True if has been purchased, false otherwise
   */
  private static boolean isProductPurchased(String productID) {
    if (mPlasma != null) {
      // Spins on the calling thread until both flags are set; the purchased-list callback sets
      // mHasReceivedPurchasedList on any status.
      if (!mHasDoneInit || !mHasReceivedPurchasedList) {
        Log.w(TAG, "PLASMA: isProductPurchased is waiting for product list to complete");
        while (!mHasDoneInit || !mHasReceivedPurchasedList) { };
      }
      // Matches on the item id string; the first match returns.
      Iterator itr = mPlasma.purchasedList.iterator();
      while (itr.hasNext()) {
        com.samsungapps.plasma.bc purchasedItem = (com.samsungapps.plasma.bc)itr.next();
        String itemId = purchasedItem.a();
        if (itemId.equals(productID))
          return true;
      }
    }
    else
      Log.w(TAG, "PLASMA: isProductPurchased called before Plasma has been initialised");

    return false;
  }
  
  /****************************PURCHASE_ITEM*****************************/
  /**
   * Purchase an item.
   * <p>
   * @param productID the product ID
   * @return True if the purchase can be started successfully, false otherwise
   */
  private static boolean purchaseItem(String productID) {
    if (mPlasma != null) {
      // Returns true as soon as the work is posted to the UI thread; the purchase outcome arrives
      // later through the native callbacks.
      AndroidActivity.app.runOnUiThread(new PlasmaMessageRunnable(productID));
      return true;
    }
    return false;        
  }

  
  /**
   * Initialise the store and request the available and purchased item lists
   *
   * @param itemGroupID The item group ID of the store.
   * @param mode The mode passed on to the store.
   * @param maxPurchasedItems The number of items to request.
   */
  public final void initStore(String itemGroupID,int mode,int maxPurchasedItems) {
    // Both lists are recreated on every init, dropping earlier contents.
    productList = new ArrayList();
    purchasedList = new ArrayList();
    Log.i(TAG, "PLASMA: Initialising store for itemGroupID: " + itemGroupID);
    store = new com.samsungapps.plasma.as(itemGroupID, AndroidActivity.app);
    store.a(this);
    store.a(mode);
    // When maxPurchasedItems is 0 or less, no list requests are sent, so both lists count as
    // received, empty.
    if (maxPurchasedItems > 0) {
      Log.i(TAG, "PLASMA: Requesting data for " + maxPurchasedItems + " available and purchased items ");
      // Each request takes its own id from requestCounter; on a first init these are 0 and 1.
      store.a( requestCounter++, 1, maxPurchasedItems+1);
      store.b( requestCounter++, 1, maxPurchasedItems+1);
    } else {
      mHasReceivedProductList = mHasReceivedPurchasedList = true;
    }
    mHasDoneInit = true;
  }
  
  
  /**
   * Method to make all required calls for a purchase transaction.
   *
   * @param productID The product id.
   */
  public final void requestPurchase(String productID) {
    Log.i(TAG, "PLASMA: Requesting purchase for " + productID);
    // If the store refuses to start the purchase, native code is told it was cancelled.
    if (!store.a(requestCounter++, productID)) {
      Log.w(TAG, "PLASMA: Purchase request immediately failed for " + productID);
      // Purchasing failed for some reason...
      OTAndroidSamsungTransactionCanceled(productID);
    }
  }
  
  /****************************PLASMA OVERRIDES*****************************/
  @Override
  public final void a(int i, ArrayList arraylist) {
    // Status 0 replaces productList with the received items; other codes are logged and leave it
    // unchanged.
    switch (i) {
                case 0: // Success
        {
          productList.clear();
          ArrayList _l = productList;
          for (int j = 0; j < arraylist.size(); j++) {
            com.samsungapps.plasma.n product = (com.samsungapps.plasma.n)arraylist.get(j);
            Log.i(TAG, "PLASMA: IAP available: ID=" + product.a() +", Name=" + product.b() + ", Price=" + product.c());
            _l.add(product);
          }
        }
        break;
      default:
        if (i == 9000)
          Log.w(TAG, "PLASMA: Failed to retrieve the item list: code= Plasma.STATUS_CODE_PROCESSERROR = " + i);
        else if (i == 9100)
          Log.w(TAG, "PLASMA: Failed to retrieve the item list: code= Plasma.STATUS_CODE_WRONGPARAM = " + i);
        else if (i == 9200)
          Log.w(TAG, "PLASMA: Failed to retrieve the item list: code= Plasma.STATUS_CODE_SERVICEUNAVAILABLE = " + i);
        else if (i == 9201)
          Log.w(TAG, "PLASMA: Failed to retrieve the item list: code= Plasma.STATUS_CODE_ITEMGROUPIDNOTFOUND = " + i);
        else if (i == 9207)
          Log.w(TAG, "PLASMA: Failed to retrieve the item list: code= Plasma.STATUS_CODE_ITEMIDNOTFOUND  = " + i);
        else if (i == 9213)
          Log.w(TAG, "PLASMA: Failed to retrieve the item list: code= Plasma.STATUS_CODE_PAYMENTMETHODNOTFOUND = " + i);
        else
          Log.w(TAG, "PLASMA: Failed to retrieve the item list: code=" + i);
        break;
    }
    // Set for every status, so waiters in isProductPurchased are released even when the request
    // failed.
    AndroidPlasma.mHasReceivedProductList = true;
  }
  
  @Override
  public final void b(int i, ArrayList arraylist) {
    switch (i) {
    case 0:
      // Status 0 replaces purchasedList; on any other code the previous contents are kept.
      purchasedList.clear();
      ArrayList _l = purchasedList;
      for (int j = 0; j < arraylist.size(); j++) {
        com.samsungapps.plasma.bc item = (com.samsungapps.plasma.bc)arraylist.get(j);
        _l.add(item);
      }
      break;
    default:
      Log.w(TAG, "PLASMA: Failed to retrieve the purchase list: code=" + i);
      break;
    }
    // Set for every status, as for the product list.
    AndroidPlasma.mHasReceivedPurchasedList = true;
  }

  @Override
  public final void a(int i) {
    Log.i(TAG, "PLASMA: Purchase initialised... StatusCode=" + i);
  }

  @Override
  public final void a(int i, com.samsungapps.plasma.bc iteminfo) {
    // Status 0 reports the purchase to native code and then records it. Status 100 reports a
    // cancel, with an empty id when no item info came back. All other codes are only logged, and
    // native code gets no callback.
    switch (i) {
    case 0:
      Log.i(TAG, "PLASMA: Purchase success for item: "+iteminfo.a());
      
      OTAndroidSamsungItemPurchased( iteminfo.a() );
      purchasedList.add(iteminfo);
      break;
    case 100:
      Log.w(TAG, "PLASMA: Purchase canceled: code="+i);
      if (iteminfo != null)
        OTAndroidSamsungTransactionCanceled( iteminfo.a() );
      else
        OTAndroidSamsungTransactionCanceled( "" );
      break;
    default:
      Log.w(TAG, "PLASMA: Failed to purchase the item: code="+i);
      break;
    }
  }
  
  private static native void OTAndroidSamsungTransactionCanceled(String productID);
  private static native void OTAndroidSamsungItemPurchased(String productID);
  private static native void OTAndroidSamsungFoundIAP(String IAPProductID,
                                                     String IAPTitle,
                                                     String IAPDescription,
                                                     String IAPPrice);
                                                     
    /**
     * Looks for the product with id productID.  If found, will call the
     * OTAndroidSamsungFoundIAP(...) method to allow the OT Core
     * to populate the ProductDetails store UIModel
     * <p>
     *
     * @param productID the product ID
     * @return Always true, whether or not the product id was found
     */
    public final boolean findProduct(String productID) {
    	// Linear search by id. Fields go to native code as id, title b(), description d(), price
    	// c(), matching the parameter order of OTAndroidSamsungFoundIAP.
    	for ( Iterator i = productList.iterator(); i.hasNext(); ) {
    		com.samsungapps.plasma.n product = (com.samsungapps.plasma.n)i.next();
            if (product.a().equals(productID)) {
                OTAndroidSamsungFoundIAP(product.a(), product.b(), product.d(), product.c());
                return true;
            }
        }
    	// if here, then we didn't find the product...
    	Log.w( TAG, "PLASMA: Failed to find IAP with ID: " + productID );
   	return true;
   }

  
}
