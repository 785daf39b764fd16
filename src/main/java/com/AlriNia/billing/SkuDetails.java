/*
 * Parses one DETAILS_LIST entry. Only productId is required; the other fields fall back to empty
 * strings through optString.
 */
package com.AlriNia.billing;

import org.json.JSONException;
import org.json.JSONObject;

/** A product's details as the billing service lists them (JSON). */
public class SkuDetails {
	/**
	 * IabHelper stores these details in the inventory's map under this key, which has no public
	 * getter.
	 */
	final String mSku;
	final String mTitle;
	final String mDescription;
	final String mPrice;
	final String mCurrencyCode;

	SkuDetails(String json) throws JSONException {
		JSONObject o = new JSONObject(json);
		mSku = o.getString("productId");
		mTitle = o.optString("title");
		mDescription = o.optString("description");
		mPrice = o.optString("price");
		mCurrencyCode = o.optString("price_currency_code");
	}

	public String getTitle() {
		return mTitle;
	}

	public String getDescription() {
		return mDescription;
	}

	public String getPrice() {
		return mPrice;
	}

	public String getCurrencyCode() {
		return mCurrencyCode;
	}
}
