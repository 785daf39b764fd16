/*
 * startSetup must run first, because every service call goes through service(), which throws
 * RemoteException until onServiceConnected stores the binder. A call made before that ends as
 * ERROR_REMOTE. A purchase flow keeps a single pending request code and listener, and
 * handleActivityResult clears them before it calls back. Inventory queries and consumes share one
 * single-thread worker, so they run one at a time in the order they were submitted. dispose
 * unbinds the service, drops the pending listener and shuts the worker down.
 */
package com.AlriNia.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Google Play in-app billing through version 3 of the billing service's AIDL interface: binds the
 * service, queries owned purchases and product details, launches the buy intent and handles its
 * result, verifies every purchase's signature with the app's public key, consumes, and unbinds.
 * Queries and consumes run on a worker thread; their listeners are called on the main thread.
 */
public class IabHelper {
	/**
	 * Passed as the version argument of every billing service call below.
	 */
	static final int API_VERSION = 3;
	/**
	 * Every call passes this item type, so only in-app products are bought, queried or consumed,
	 * never subscriptions.
	 */
	static final String ITEM_TYPE = "inapp";
	static final String RESPONSE_CODE = "RESPONSE_CODE";
	static final String PURCHASE_DATA = "INAPP_PURCHASE_DATA";
	static final String SIGNATURE = "INAPP_DATA_SIGNATURE";

	// Response codes of the billing service
	static final int RESULT_OK = 0;
	/**
	 * Also used for a bind that fails, so startSetup reports that case the same way as the
	 * service's own answer.
	 */
	static final int RESULT_BILLING_UNAVAILABLE = 3;

	// The helper's own failures
	static final int ERROR_REMOTE = -1;
	/**
	 * responseCode returns this when a bundle has no usable RESPONSE_CODE.
	 */
	static final int ERROR_BAD_RESPONSE = -2;
	static final int ERROR_VERIFICATION_FAILED = -3;
	static final int ERROR_SEND_INTENT_FAILED = -4;
	static final int ERROR_USER_CANCELED = -5;
	static final int ERROR_UNKNOWN_RESULT = -6;

	final Context mContext;
	final String mPublicKey;
	/**
	 * Worker results are posted through this handler, so listeners always run on the main thread.
	 */
	final Handler mMainHandler = new Handler(Looper.getMainLooper());
	/**
	 * A single thread, so a consume queued behind a query sees the service only after that query
	 * has finished.
	 */
	final ExecutorService mWorker = Executors.newSingleThreadExecutor();
	boolean mDebug;
	String mTag = "IabHelper";
	ServiceConnection mConnection;
	/**
	 * Written by the connection callbacks on the main thread and read by service() on the worker
	 * thread.
	 */
	volatile IInAppBillingService mService;

	// The purchase flow waiting for its activity result
	int mRequestCode;
	PurchaseFinishedListener mPurchaseListener;

	public IabHelper(Context context, String base64PublicKey) {
		// The application context, so the binding does not hold on to the activity that built the
		// helper.
		mContext = context.getApplicationContext();
		mPublicKey = base64PublicKey;
	}

	public void enableDebugLogging(boolean enable, String tag) {
		mDebug = enable;
		mTag = tag;
	}

	void log(String msg) {
		if (mDebug)
			Log.d(mTag, "IabHelper: " + msg);
	}

	/** Binds the billing service; the listener hears whether in-app billing is supported. */
	public void startSetup(final SetupFinishedListener listener) {
		log("Binding the billing service.");
		// Kept in the field so that dispose can unbind it and the callback can tell whether it is
		// still the current connection.
		mConnection = new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName name, IBinder binder) {
				if (mConnection != this)
					return; // disposed meanwhile
				mService = IInAppBillingService.Stub.asInterface(binder);
				IabResult result;
				try {
					// Any nonzero code becomes a failure result with that code; for example, 3
					// gives "In-app billing not supported."
					int response = service().isBillingSupported(API_VERSION, mContext.getPackageName(), ITEM_TYPE);
					result = new IabResult(response, response == RESULT_OK ? "Setup successful." : "In-app billing not supported.");
				} catch (RemoteException e) {
					result = new IabResult(ERROR_REMOTE, "Setting up failed: " + e);
				}
				listener.onSetupFinished(result);
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
				// Later calls fail in service() with RemoteException until onServiceConnected runs
				// again.
				mService = null;
			}
		};
		// The explicit package limits the bind to the Play Store's billing service.
		Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
		// False means no service could be bound. Setup then fails at once on the caller's thread,
		// and mConnection is cleared so that dispose does not unbind it.
		if (!mContext.bindService(intent, mConnection, Context.BIND_AUTO_CREATE)) {
			mConnection = null;
			listener.onSetupFinished(new IabResult(RESULT_BILLING_UNAVAILABLE, "Billing service unavailable on device."));
		}
	}

	IInAppBillingService service() throws RemoteException {
		// Reads the volatile field once, so the null check and the returned value agree even if a
		// disconnect happens in between.
		IInAppBillingService service = mService;
		if (service == null)
			throw new RemoteException("billing service not connected");
		return service;
	}

	/** Loads the owned purchases; the listener gets them on the main thread. */
	public void queryInventory(QueryInventoryListener listener) {
		// A null SKU list makes the worker skip the product-details step.
		queryInventoryAsync(null, listener);
	}

	/** Loads the owned purchases and the details of the given SKUs; the listener gets them on the main thread. */
	public void queryInventoryAsync(final List<String> skus, final QueryInventoryListener listener) {
		mWorker.execute(() -> {
			Inventory inventory = new Inventory();
			IabResult result;
			try {
				// Details are queried only after the purchase query succeeds; a failed purchase
				// query is returned as it is.
				result = queryPurchases(inventory);
				if (result.isSuccess() && skus != null)
					result = querySkuDetails(skus, inventory);
			} catch (RemoteException e) {
				result = new IabResult(ERROR_REMOTE, "Querying the inventory failed: " + e);
			} catch (JSONException e) {
				result = new IabResult(ERROR_BAD_RESPONSE, "Bad JSON from the billing service: " + e);
			}
			// An effectively final copy, because the lambda below cannot capture the reassigned
			// result.
			IabResult r = result;
			// The inventory is delivered even on failure, holding whatever was added before the
			// error.
			mMainHandler.post(() -> listener.onQueryInventoryFinished(r, inventory));
		});
	}

	IabResult queryPurchases(Inventory inventory) throws RemoteException, JSONException {
		Bundle owned = service().getPurchases(API_VERSION, mContext.getPackageName(), ITEM_TYPE, null);
		int response = responseCode(owned);
		if (response != RESULT_OK)
			return new IabResult(response, "Querying owned items failed.");
		ArrayList<String> data = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
		ArrayList<String> signatures = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
		// The two lists are parallel: the i-th signature signs the i-th data string, so their
		// sizes must match.
		if (data == null || signatures == null || data.size() != signatures.size())
			return new IabResult(ERROR_BAD_RESPONSE, "Owned items without their data or signatures.");
		// A purchase whose signature fails is only logged and left out, and the query still
		// succeeds. A purchase data string that is not valid JSON throws and fails the whole query
		// as ERROR_BAD_RESPONSE.
		for (int i = 0; i < data.size(); i++) {
			if (verify(data.get(i), signatures.get(i)))
				inventory.addPurchase(new Purchase(data.get(i), signatures.get(i)));
			else
				Log.w(mTag, "IabHelper: Purchase left out, its signature does not verify: " + data.get(i));
		}
		return new IabResult(RESULT_OK, "Owned items loaded.");
	}

	IabResult querySkuDetails(List<String> skus, Inventory inventory) throws RemoteException, JSONException {
		Bundle query = new Bundle();
		// The list is copied because the Bundle accepts only an ArrayList.
		query.putStringArrayList("ITEM_ID_LIST", new ArrayList<String>(skus));
		Bundle details = service().getSkuDetails(API_VERSION, mContext.getPackageName(), ITEM_TYPE, query);
		int response = responseCode(details);
		if (response != RESULT_OK)
			return new IabResult(response, "Querying product details failed.");
		ArrayList<String> list = details.getStringArrayList("DETAILS_LIST");
		if (list == null)
			return new IabResult(ERROR_BAD_RESPONSE, "No product details list.");
		// A later entry with the same productId replaces an earlier one. An entry without
		// productId throws JSONException and fails the whole query.
		for (String json : list) {
			SkuDetails d = new SkuDetails(json);
			inventory.mSkuMap.put(d.mSku, d);
		}
		return new IabResult(RESULT_OK, "Product details loaded.");
	}

	/** Starts the service's buy intent for result; handleActivityResult ends the flow. */
	public void launchPurchaseFlow(Activity act, String sku, int requestCode, PurchaseFinishedListener listener) {
		log("Buying " + sku);
		try {
			// The developer payload is empty.
			Bundle buy = service().getBuyIntent(API_VERSION, mContext.getPackageName(), sku, ITEM_TYPE, "");
			int response = responseCode(buy);
			PendingIntent pending = buy.getParcelable("BUY_INTENT");
			if (response != RESULT_OK || pending == null) {
				// A response of 0 without an intent is reported as ERROR_BAD_RESPONSE (-2), so the
				// listener never sees a success code with a null purchase.
				listener.onIabPurchaseFinished(new IabResult(response != RESULT_OK ? response : ERROR_BAD_RESPONSE, "Unable to buy " + sku + "."), null);
				return;
			}
			// Stored before launching so that handleActivityResult can match the result. A second
			// launch before that result arrives replaces the first listener.
			mRequestCode = requestCode;
			mPurchaseListener = listener;
			act.startIntentSenderForResult(pending.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
		} catch (RemoteException e) {
			listener.onIabPurchaseFinished(new IabResult(ERROR_REMOTE, "Purchase flow failed: " + e), null);
		} catch (IntentSender.SendIntentException e) {
			// Cleared here because the fields were already set before startIntentSenderForResult
			// threw.
			mPurchaseListener = null;
			listener.onIabPurchaseFinished(new IabResult(ERROR_SEND_INTENT_FAILED, "Sending the buy intent failed: " + e), null);
		}
	}

	/** Ends the purchase flow waiting for requestCode: false when none waits for it. */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		// With no pending flow, or a different request code, the result is left for the caller to
		// handle.
		if (mPurchaseListener == null || requestCode != mRequestCode)
			return false;
		PurchaseFinishedListener listener = mPurchaseListener;
		// Cleared before the callback, so a repeated result is ignored and a listener that
		// launches a new flow keeps its own registration.
		mPurchaseListener = null;
		// A null intent yields -2. For example, RESULT_OK with no data becomes "Purchase failed."
		// with code -2, so the verify branch only ever sees a non-null intent.
		int response = responseCode(data == null ? null : data.getExtras());
		log("Purchase result " + resultCode + ", response " + response);
		IabResult result;
		Purchase purchase = null;
		// A cancel is checked first, so it wins over any response code inside the intent.
		if (resultCode == Activity.RESULT_CANCELED)
			result = new IabResult(ERROR_USER_CANCELED, "Purchase canceled.");
		else if (resultCode != Activity.RESULT_OK)
			result = new IabResult(ERROR_UNKNOWN_RESULT, "Unknown purchase result " + resultCode + ".");
		else if (response != RESULT_OK)
			result = new IabResult(response, "Purchase failed.");
		else if (!verify(data.getStringExtra(PURCHASE_DATA), data.getStringExtra(SIGNATURE)))
			result = new IabResult(ERROR_VERIFICATION_FAILED, "Purchase signature does not verify.");
		else {
			try {
				// Parsed only after the signature has verified the exact same data string.
				purchase = new Purchase(data.getStringExtra(PURCHASE_DATA), data.getStringExtra(SIGNATURE));
				result = new IabResult(RESULT_OK, "Purchase successful.");
			} catch (JSONException e) {
				result = new IabResult(ERROR_BAD_RESPONSE, "Bad purchase data: " + e);
			}
		}
		listener.onIabPurchaseFinished(result, purchase);
		return true;
	}

	static int responseCode(Bundle b) {
		Object code = b == null ? null : b.get(RESPONSE_CODE);
		// A missing bundle, a missing key and a non-numeric value all give -2; checking for Number
		// accepts both Integer and Long codes.
		return code instanceof Number ? ((Number) code).intValue() : ERROR_BAD_RESPONSE;
	}

	/** True when signature (base64) is the SHA1withRSA signature of data by the public key (base64 X.509). */
	boolean verify(String data, String signature) {
		// Any null input, including an unset key, counts as a failed check rather than throwing.
		if (data == null || signature == null || mPublicKey == null)
			return false;
		try {
			Signature sig = Signature.getInstance("SHA1withRSA");
			sig.initVerify(KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(mPublicKey, Base64.DEFAULT))));
			// The UTF-8 bytes of the data string exactly as received are verified, so the data
			// must not be rebuilt from parsed JSON first.
			sig.update(data.getBytes(StandardCharsets.UTF_8));
			return sig.verify(Base64.decode(signature, Base64.DEFAULT));
		} catch (GeneralSecurityException | IllegalArgumentException e) {
			Log.e(mTag, "IabHelper: Signature check failed: " + e);
			return false;
		}
	}

	/** Consumes an owned purchase; the listener hears the result on the main thread. */
	public void consumeAsync(final Purchase purchase, final ConsumeFinishedListener listener) {
		mWorker.execute(() -> {
			IabResult result;
			try {
				int response = service().consumePurchase(API_VERSION, mContext.getPackageName(), purchase.getToken());
				result = new IabResult(response, response == RESULT_OK ? "Consumed." : "Consume refused.");
			} catch (RemoteException e) {
				result = new IabResult(ERROR_REMOTE, "Consuming failed: " + e);
			}
			IabResult r = result;
			// The listener gets back the same purchase object it passed in, on success or failure.
			mMainHandler.post(() -> listener.onConsumeFinished(purchase, r));
		});
	}

	/** Unbinds the service and stops the worker. */
	public void dispose() {
		log("Disposing.");
		// Clearing mConnection makes a late onServiceConnected from this binding ignore itself
		// through the check in startSetup.
		if (mConnection != null)
			mContext.unbindService(mConnection);
		mConnection = null;
		mService = null;
		mPurchaseListener = null;
		// Tasks already queued still run; with mService cleared, they end as ERROR_REMOTE and are
		// posted as usual.
		mWorker.shutdown();
	}
}
