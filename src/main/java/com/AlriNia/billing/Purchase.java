/*
 * Keeps the raw JSON and signature alongside the parsed SKU and token. A missing productId or
 * purchaseToken throws JSONException, so every constructed purchase has both.
 */
package com.AlriNia.billing;

import org.json.JSONException;
import org.json.JSONObject;

/** One purchase, read from the purchase data (JSON) the billing service signed. */
public class Purchase {
	final String mJson;
	final String mSignature;
	final String mSku;
	final String mToken;

	Purchase(String json, String signature) throws JSONException {
		JSONObject o = new JSONObject(json);
		mJson = json;
		mSignature = signature;
		mSku = o.getString("productId");
		// This token is what consumeAsync sends to the billing service.
		mToken = o.getString("purchaseToken");
	}

	public String getSku() {
		return mSku;
	}

	public String getToken() {
		return mToken;
	}

	@Override
	public String toString() {
		return "Purchase: " + mJson;
	}
}
