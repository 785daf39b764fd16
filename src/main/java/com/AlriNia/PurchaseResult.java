package com.AlriNia;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The payment activity's RESULT_OBJECT JSON. A result without one (null) leaves every field
 * empty, which PurchaseVerifyTask refuses to verify.
 */
final class PurchaseResult
{
	final String json;
	private String mItemId = "", mVerifyUrl = "", mPurchaseId = "", mTransactionId = "";

	PurchaseResult(String json)
	{
		this.json = json;
		if (json == null)
			return;
		try
		{
			JSONObject o = new JSONObject(json);
			mItemId = o.optString("mItemId");
			mVerifyUrl = o.optString("mVerifyUrl");
			mPurchaseId = o.optString("mPurchaseId");
			mTransactionId = o.optString("mPaymentId");
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	String getItemId() { return mItemId; }
	String getVerifyUrl() { return mVerifyUrl; }
	String getPurchaseId() { return mPurchaseId; }
	String getTransactionId() { return mTransactionId; }
}
