/*
 * Wraps the Fuse SDK's static session and tracking calls for the activity and for C++. A session
 * starts with a client key and ends separately, and onPause and onResume suspend and resume it in
 * between. A purchase can be registered from a JSON record or from five separate values, and both
 * ways build a VerifiedPurchase and pass it to FuseAPI.
 */
package com.AlriNia;

import android.app.AlertDialog;
import android.content.Context;
import android.util.Log;

import com.fusepowered.fuseapi.FuseAPI;
import com.fusepowered.util.PurchaseState;
import com.fusepowered.util.VerifiedPurchase;

import org.json.JSONObject;

/**
 * Utility class for the Fuse SDK
 */
@SuppressWarnings("unused")
public class OTAndroidFuseAPI
{
	final private static String TAG = "OT_ANDROID";

	// Initialize Fuse API
	public static void initFuse(String strClientKey)
	{
		Context appContext = AndroidActivity.app.getApplicationContext();
		FuseAPI.startSession(strClientKey, AndroidActivity.app, appContext, new FuseSessionLogger());
	}

	// Clean up the Fuse API
	public static void shutDownFuse()
	{
		FuseAPI.endSession();
	}
	
	public static void onPause()
	{
		Log.i(TAG, "Fuse: Suspending session");
    	FuseAPI.suspendSession();
	}
	
	public static void onResume()
	{
		Log.i(TAG, "Fuse: Resuming session");
    	FuseAPI.resumeSession(null);
	}
	
	// *****************************
	// Passthroughs from C++
	// *****************************
	
	public static void userOptOut(int optOutValue)
	{
		FuseAPI.userOptOut(optOutValue);
	}

	public static void displayNotifications()
	{
		AlertDialog.Builder builder;

		try
		{
			// Older platforms lack the two-argument Builder constructor; there the
			// NoSuchMethodError falls back to a builder with the default theme.
			builder = new android.app.AlertDialog.Builder(AndroidActivity.app,
					android.R.style.Theme_NoTitleBar_Fullscreen);
		}
		catch (NoSuchMethodError nsme)
		{
			builder = new android.app.AlertDialog.Builder(AndroidActivity.app);
		}

		FuseAPI.displayNotifications(builder);
	}
	
	public static void registerEvent(String eventName)
	{
		Log.i(TAG, "FUSEAPI: Registering Event " + eventName);
		FuseAPI.registerEvent(eventName);
	}
	
	// Register a purchase, using a JSON formatted object that contains the 5 pieces of data we need
	public static void registerPurchase(String strJSONData)
	{
		Log.i(TAG, "FUSE registerPurchase, JSON Data= " + strJSONData);

		try
		{
			JSONObject json = new JSONObject(strJSONData);

			// parse the record of the purchase
			PurchaseState purchaseState = PurchaseState.valueOf(json.getInt("purchaseState"));
			String sku = json.getString("productId");
			long purchaseTime = json.getLong("purchaseTime");
			String orderId = json.optString("orderId", "");
			String notificationId = json.has("notificationId") ? json.getString("notificationId") : null;

			// Register the purchase with Fuse
			VerifiedPurchase purchase = new VerifiedPurchase(purchaseState.name(), notificationId, sku, orderId, purchaseTime, null);
			Log.i(TAG, "FUSE Purchase: " + purchase.toString());
			FuseAPI.registerInAppPurchase(purchase);
		}
		catch (Exception e) 
		{
			Log.e(TAG, "FUSE exception during registerPurchase. " + e.toString());
		}
	}

	// Register a purchase, passing in the 5 pieces of data we need
	public static void registerPurchase2(String stringPurchasestate, String notifID, String Sku, String OTData, long purchasetime)
	{
		// OTData goes in the argument position that registerPurchase fills with orderId.
		VerifiedPurchase purchase = new VerifiedPurchase(stringPurchasestate, notifID, Sku, OTData, purchasetime, null);
		FuseAPI.registerInAppPurchase(purchase);
	}
}
