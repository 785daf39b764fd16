/*
 * Stand-in for Google Play's billing service (the store's side of IInAppBillingService). It serves
 * the catalogue of stubs/standins.properties (playstore.skus and playstore.<sku>.title,
 * .description, .price, .currency) and answers UNPAID: no item is ever owned and every buy intent
 * carries the answer of a buy screen the user left (RESPONSE_CODE 1, handed back as
 * RESULT_CANCELED). Only tests make it paid, by setting paidKey: a buy then makes the item owned
 * and its buy intent carries RESPONSE_CODE 0 with the purchase data signed (SHA1withRSA) by that
 * key, to be handed back as RESULT_OK. No screen is shown: the buy intent holds the answer.
 */
package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.PrivateKey;
import java.security.Signature;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

import standins.Standins;

public class BillingService extends IInAppBillingService.Stub {
	/** Set by tests only: while null (always, outside tests) nothing is bought. */
	public static PrivateKey paidKey;

	private final Context context;
	/** sku -> {purchase token, purchase data, signature} */
	private final Map<String, String[]> owned = new LinkedHashMap<>();

	public BillingService(Context context) {
		this.context = context;
	}

	private static boolean known(String sku) {
		return Standins.list("playstore.skus").contains(sku);
	}

	private static Bundle response(int code) {
		Bundle b = new Bundle();
		b.putInt("RESPONSE_CODE", code);
		return b;
	}

	@Override
	public int isBillingSupported(int apiVersion, String packageName, String type) {
		return apiVersion >= 3 && "inapp".equals(type) ? 0 : 3;
	}

	@Override
	public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
		ArrayList<String> details = new ArrayList<>();
		try {
			for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST"))
				if (known(sku))
					details.add(new JSONObject().put("productId", sku).put("type", type)
							.put("title", Standins.get("playstore." + sku + ".title", sku))
							.put("description", Standins.get("playstore." + sku + ".description", ""))
							.put("price", Standins.get("playstore." + sku + ".price", ""))
							.put("price_currency_code", Standins.get("playstore." + sku + ".currency", "")).toString());
		} catch (JSONException e) {
			return response(6);
		}
		Bundle b = response(0);
		b.putStringArrayList("DETAILS_LIST", details);
		return b;
	}

	@Override
	public synchronized Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
		if (!known(sku))
			return response(4); // item unavailable
		if (owned.containsKey(sku))
			return response(7); // already owned
		Intent answer = new Intent("com.android.vending.billing.PURCHASE").setPackage("com.android.vending");
		if (paidKey == null) {
			answer.putExtra("RESPONSE_CODE", 1); // user canceled
		} else {
			try {
				String token = UUID.randomUUID().toString();
				String data = new JSONObject().put("orderId", "stand-in." + token).put("packageName", packageName)
						.put("productId", sku).put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0)
						.put("developerPayload", developerPayload).put("purchaseToken", token).toString();
				Signature sig = Signature.getInstance("SHA1withRSA");
				sig.initSign(paidKey);
				sig.update(data.getBytes(StandardCharsets.UTF_8));
				String signature = Base64.encodeToString(sig.sign(), Base64.NO_WRAP);
				owned.put(sku, new String[] { token, data, signature });
				answer.putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA", data).putExtra("INAPP_DATA_SIGNATURE", signature);
			} catch (JSONException | GeneralSecurityException e) {
				return response(6); // error
			}
		}
		Bundle b = response(0);
		b.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, answer,
				PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
		return b;
	}

	@Override
	public synchronized Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
		ArrayList<String> skus = new ArrayList<>(), data = new ArrayList<>(), signatures = new ArrayList<>();
		for (Map.Entry<String, String[]> e : owned.entrySet()) {
			skus.add(e.getKey());
			data.add(e.getValue()[1]);
			signatures.add(e.getValue()[2]);
		}
		Bundle b = response(0);
		b.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
		b.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
		b.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
		return b;
	}

	@Override
	public synchronized int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
		for (Map.Entry<String, String[]> e : owned.entrySet())
			if (e.getValue()[0].equals(purchaseToken)) {
				owned.remove(e.getKey());
				return 0;
			}
		return 8; // not owned
	}
}
