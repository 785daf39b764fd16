/*
 * Parses one item JSON string into four string fields. A missing key reads as an empty string
 * through optString, and malformed JSON is printed and leaves every field at its empty default.
 */
package com.AlriNia;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An item of the IAP service's item list, read from one RESULT_LIST JSON string.
 */
final class ItemVO
{
	private String mItemId = "", mItemName = "", mItemPrice = "", mItemDescription = "";

	ItemVO(String json)
	{
		try
		{
			JSONObject o = new JSONObject(json);
			mItemId = o.optString("mItemId");
			mItemName = o.optString("mItemName");
			// The price is kept as the text stored under mItemPriceString and is never parsed as a
			// number.
			mItemPrice = o.optString("mItemPriceString");
			mItemDescription = o.optString("mItemDesc");
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	String getItemId() { return mItemId; }
	String getItemName() { return mItemName; }
	String getItemPrice() { return mItemPrice; }
	String getItemDescription() { return mItemDescription; }
}
