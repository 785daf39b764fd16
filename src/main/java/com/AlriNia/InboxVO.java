package com.AlriNia;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A purchased item: one JSON string of the service's inbox, or a verified purchase (whose result
 * object carries the same item keys).
 */
final class InboxVO
{
	private String mItemId = "", mItemName = "";

	InboxVO(String json)
	{
		try
		{
			JSONObject o = new JSONObject(json);
			mItemId = o.optString("mItemId");
			mItemName = o.optString("mItemName");
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	InboxVO(PurchaseResult purchase)
	{
		this(purchase.json);
	}

	String getItemId() { return mItemId; }
	String getItemName() { return mItemName; }
}
