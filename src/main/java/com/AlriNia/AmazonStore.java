/*
 * Connects the in-app purchasing library to native code through a chain of asynchronous callbacks.
 * initStore registers this observer and then asks for the user id. Each user-id response, handled
 * on a background task, stores the user id and requests the whole purchase history. Each page of
 * that history writes a true or false ownership flag per SKU into a preferences file named after
 * the user, asks for the next page if there is one, and requests item data for a fixed SKU list;
 * that data reaches native code through FoundIAP. Purchase outcomes go to native code through
 * ItemPurchased or TransactionCanceled.
 */
package com.AlriNia;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.AsyncTask;
import android.util.Log;

import com.amazon.inapp.purchasing.BasePurchasingObserver;
import com.amazon.inapp.purchasing.GetUserIdResponse;
import com.amazon.inapp.purchasing.Item;
import com.amazon.inapp.purchasing.ItemDataResponse;
import com.amazon.inapp.purchasing.Offset;
import com.amazon.inapp.purchasing.PurchaseResponse;
import com.amazon.inapp.purchasing.PurchaseUpdatesResponse;
import com.amazon.inapp.purchasing.PurchasingManager;
import com.amazon.inapp.purchasing.Receipt;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class AmazonStore extends BasePurchasingObserver {
	private static final String OFFSET = "offset";
	private static final String START_DATE = "startDate";
	private static final String TAG = "OT_ANDROID";
	/**
	 * Null until initStore runs; onResume uses it only to tell whether the store has been started.
	 */
	private static AmazonStore mAmazonStore = null;
	
	/**
	 * Set only by a successful user-id response; it names the preferences file, so reads made
	 * before that response use whatever value it holds, initially null.
	 */
	private static String currentUser;
	static String getCurrentUser() {
		return currentUser;
	}
	static void setCurrentUser(String newValue) {
		currentUser = newValue;
	}

	/**
	 * Maps each purchase request id returned by the library to the SKU requested, one entry per
	 * purchaseItem call.
	 */
	static Map<String, String> requestIds = new HashMap<String,String>();
  
	/**
	 * A separate private preferences file per user id keeps ownership flags apart between
	 * accounts.
	 */
	static SharedPreferences getSharedPreferencesForCurrentUser() {
		return AndroidActivity.app.getSharedPreferences(currentUser, Context.MODE_PRIVATE);
	}

	/**
	 * Returns a new editor on each call, so each caller must commit its own change.
	 */
	static Editor getSharedPreferencesEditor() {
		return getSharedPreferencesForCurrentUser().edit();
	}

	public static boolean initStore() {
		Log.i(TAG, "Amazon: InitStore");
		// The observer is registered before the user-id request so that the response is delivered
		// to it; the method returns true whatever happens next.
		mAmazonStore = new AmazonStore();
		PurchasingManager.registerObserver(mAmazonStore);
		PurchasingManager.initiateGetUserIdRequest();
		return true;
	}
	
	public static void onResume() {
		if (mAmazonStore == null) return;
		// Re-requesting the user id on resume refreshes currentUser and, through the
		// purchase-updates chain, the stored flags.
		PurchasingManager.initiateGetUserIdRequest();
	}

	/**
	 * Returns true once the request is issued; item details arrive later in onItemDataResponse.
	 */
	public static boolean getProductDetails(String id) {
		Log.i(TAG, "Amazon: Getting product details...");
		Set<String> productSkus = new HashSet<String>();
		productSkus.add(id);
		PurchasingManager.initiateItemDataRequest(productSkus);
		return true;
	}

	private static boolean getProductListDetails(String[] productIds) {
		// Building a set means duplicate ids in the array produce a single request entry.
		Set<String> productSkus = new HashSet<String>();
		for(String id : productIds) {
			productSkus.add(id);
		}
		PurchasingManager.initiateItemDataRequest(productSkus);
		return true;
	}

	private static boolean isProductPurchased(String id) {
		// A SKU that was never written reads as not purchased.
		return getSharedPreferencesForCurrentUser().getBoolean(id, false);
	}

	private static void purchaseItem(String id) {
		String requestId = PurchasingManager.initiatePurchaseRequest(id);
		Log.i(TAG, "Amazon: Starting purchase: "+id+", requestID="+requestId);
		requestIds.put(requestId, id);
	}

	public AmazonStore() {
		super(AndroidActivity.app);
	}
	
	@Override
	public void onSdkAvailable(final boolean isSandboxMode) {
		Log.i(TAG, "Amazon: onSdkAvailable received: Response -" + isSandboxMode);
		PurchasingManager.initiateGetUserIdRequest();
	}

	@Override
	public void onGetUserIdResponse(final GetUserIdResponse getUserIdResponse) {
		Log.i(TAG, "Amazon: onGetUserIdResponse received: Response -" + getUserIdResponse);
		Log.i(TAG, "Amazon: RequestId:" + getUserIdResponse.getRequestId());
		Log.i(TAG, "Amazon: IdRequestStatus:" + getUserIdResponse.getUserIdRequestStatus());

		// The response is handed to an AsyncTask so the work runs off the callback thread.
		new UserIdTask().execute(getUserIdResponse);
	}

	private class UserIdTask extends AsyncTask<GetUserIdResponse, Void, Void> {

		@Override
		protected Void doInBackground(GetUserIdResponse... params) {
			final GetUserIdResponse getUserIdResponse = params[0];
			// Only SUCCESSFUL and FAILED are handled; any other status does nothing.
			switch (getUserIdResponse.getUserIdRequestStatus()) {
			case SUCCESSFUL:
				// The user must be stored before purchase updates are requested, because the
				// updates handler writes into the preferences file chosen by currentUser.
				AmazonStore.setCurrentUser(getUserIdResponse.getUserId());
				Log.d(TAG, "Amazon: IdRequestStatus.Successful: New user id: "+AmazonStore.currentUser);
					// Offset.BEGINNING asks for the full purchase history rather than only changes
					// since the last request.
					PurchasingManager.initiatePurchaseUpdatesRequest(Offset.BEGINNING);
					break;
			case FAILED:
				Log.d(TAG, "Amazon: IdRequestStatus.Failed: "+getUserIdResponse.getRequestId());
				break;
			}
			return null;
		}
		
	}

	@Override
	public void onItemDataResponse(final ItemDataResponse itemDataResponse) {
		Log.i(TAG, "Amazon: onItemDataResponse received: "
				+ "ItemDataRequestStatus="
				+ itemDataResponse.getItemDataRequestStatus()
				+ ", ItemDataRequestId="
				+ itemDataResponse.getRequestId());
				
		new ItemDataTask().execute(itemDataResponse);
	}

	private class ItemDataTask extends AsyncTask<ItemDataResponse, Void, Void> {

	    protected Void doInBackground(ItemDataResponse... params) {
			ItemDataResponse itemDataResponse = params[0];
			switch (itemDataResponse.getItemDataRequestStatus()) {
			case SUCCESSFUL:
				Map<String,Item> items = itemDataResponse.getItemData();
				for(Item i : items.values()) {
					Log.i(TAG, "Amazon: Found SKU " + i.getSku());
					// The currency symbol is always passed as "$", whatever the price string
					// contains.
					FoundIAP(i.getSku(), i.getTitle(), i.getDescription(), i.getPrice(), "$");
				}
				break;
			case FAILED:
				break;
			}
			return null;
	    }
	}

	@Override
	public void onPurchaseResponse(final PurchaseResponse purchaseResponse) {
		Log.i(TAG, "Amazon: onPurchaseResponse received. PurchaseRequestStatus="
				+ purchaseResponse.getPurchaseRequestStatus());
		
		new PurchaseTask().execute(purchaseResponse);
	}
	
	private class PurchaseTask extends AsyncTask<PurchaseResponse, Void, Void> {

	    protected Void doInBackground(PurchaseResponse... params) {
			final PurchaseResponse purchaseResponse = params[0];
			// Success reports the receipt SKU with the request id; FAILED reports a cancel; any
			// other status reports nothing to native code.
			switch (purchaseResponse.getPurchaseRequestStatus()) {
				case SUCCESSFUL:
					ItemPurchased(purchaseResponse.getReceipt().getSku(), purchaseResponse.getRequestId());
					break;
				case FAILED:
					TransactionCanceled();
					break;
			}
			return null;
	    }
	}
	
	static native void FoundIAP(String sku, String name, String description, String price, String currencySymbol);
	static native void ItemPurchased(String sku, String requestId);
	static native void TransactionCanceled();
	
	@Override
	public void onPurchaseUpdatesResponse(final PurchaseUpdatesResponse response) {
		Log.i(TAG, "Amazon: onPurchaseUpdatesReceived received: "
				+ "Response: " + response 
				+ " Status: " + response.getPurchaseUpdatesRequestStatus()
				+ " RequestID: "+ response.getRequestId()
				);
		new PurchaseUpdatesTask().execute(response);
	}

	private class PurchaseUpdatesTask extends AsyncTask<PurchaseUpdatesResponse, Void, Void> {

	    protected Void doInBackground(PurchaseUpdatesResponse... params) {
			final PurchaseUpdatesResponse response = params[0];
			switch (response.getPurchaseUpdatesRequestStatus()) {
				case SUCCESSFUL:
					// Revoked SKUs are cleared first and receipts are applied afterward, so a SKU
					// that is both revoked and on an uncanceled receipt ends up true: false is
					// written, then true.
					for (final String sku : response.getRevokedSkus()) {
						getSharedPreferencesEditor().putBoolean(sku, false).commit();
					}
					for (final Receipt receipt : response.getReceipts()) {
						printReceipt(receipt);
						if (receipt.isCanceled()) {
							getSharedPreferencesEditor().putBoolean(receipt.getSku(), false).commit();
						} else {
						    getSharedPreferencesEditor().putBoolean(receipt.getSku(), true).commit();
						}
					}
					
					// When more pages exist, the next request resumes from the returned offset,
					// and its response runs this task again.
					if (response.hasMore()) {
						Log.i(TAG, "The user has more purchase updates. Initiating another purchase updates request.");
						PurchasingManager.initiatePurchaseUpdatesRequest(response.getOffset());
					}
					
					// The eight-SKU item-data request is issued on every successful page, not only
					// on the last one.
					getProductListDetails(
							new String[] {
								"com.skyboundgames.twdandroid.tfs.consumable.begin",
								"com.skyboundgames.twdandroid.tfs.consumable.cartridge1",
								"com.skyboundgames.twdandroid.tfs.consumable.cartridge2",
								"com.skyboundgames.twdandroid.tfs.consumable.cartridge3",
								"com.skyboundgames.twdandroid.tfs.consumable.cartridge4",
								"com.skyboundgames.twdandroid.tfs.consumable.cartridge5",
								"com.skyboundgames.twdandroid.tfs.consumable.cartridge6",
								"com.skyboundgames.twdandroid.tfs.consumable.cartridge7",
							} );
					break;
				case FAILED:
					// Do nothing.
					break;
				case NOT_SUPPORTED:
					// Do nothing.
					break;
			}
			return null;
	    }
	}

	private static void printReceipt(final Receipt receipt) {
		// Logs only; no state changes.
		Log.i(TAG, String.format("Amazon: Receipt: ItemType: %s Sku: %s SubscriptionPeriod: %s", receipt.getItemType(), receipt.getSku(), receipt.getSubscriptionPeriod()));
	}

}
