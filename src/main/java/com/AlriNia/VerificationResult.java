package com.AlriNia;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The receipt server's answer: its status ("true" when the purchase is valid) and the transaction
 * (payment) id it recorded.
 */
final class VerificationResult
{
	private final String mStatus, mTransactionId;

	VerificationResult(String json) throws JSONException
	{
		JSONObject o = new JSONObject(json);
		mStatus = o.optString("status");
		mTransactionId = o.optString("paymentId");
	}

	String getStatus() { return mStatus; }
	String getTransactionId() { return mTransactionId; }
}
