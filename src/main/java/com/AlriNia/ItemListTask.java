/*
 * Fetches the store's item list for one item type on a worker thread, parses each JSON string into
 * an ItemVO, and on the UI thread copies the items into SamsungStore.mItemVOList. The status code,
 * error string and upgrade URL from the bundle are kept in result, which UpgradeRunnable reads
 * after the dialog closes. Whatever the outcome, it ends by asking SamsungStore for all purchased
 * items.
 */
package com.AlriNia;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;

public final class ItemListTask extends AsyncTask
{
	private String itemType;
	private ArrayList list = null;
	/**
	 * Shared with UpgradeRunnable, which opens its extra string as the upgrade URL.
	 */
	ErrorDetails result = new ErrorDetails();

	protected final Object doInBackground(Object[] params)
	{
		return fetchItemList();
	}

	public ItemListTask(String itemType)
	{
		this.itemType = itemType;
	}

	protected final void onPostExecute(Object taskResult)
	{
		// True means status 0; the item list itself may still be empty.
		if (true == ((Boolean)taskResult).booleanValue())
		{
			try
			{
				// The shared list is replaced only when items arrived, so an empty reply keeps the
				// previous items but still marks gathering complete.
				if ((null != list) && (0 < list.size()))
				{
					SamsungStore.mItemVOList.clear();
					SamsungStore.mItemVOList.addAll(list);
				}
				else if (!TextUtils.isEmpty(result.getErrorString()))
				{
					Log.w("OT_ANDROID", "Samsung: IAP list is empty: " + this.result.getErrorString());
				}
				Log.i("OT_ANDROID", "Samsung: IAP list completed");
				SamsungStore.setIAPListGatherComplete(true);
			}
			catch (Exception e)
			{
				e.printStackTrace();
				Log.e("OT_ANDROID", e.getMessage());
			}
		}
		else if (this.result.getErrorCode() == -1001)
		{
			// bFinish is true, so the activity closes after OK runs UpgradeRunnable or after a
			// cancel.
			SamsungStore.mSamsungIapHelper.showDialog(AndroidActivity.app, "In-app purchase", "In-app Purchase upgrade is required.\n\n" + this.result.getErrorString(), true, new UpgradeRunnable(this));
			Log.e("OT_ANDROID", "Samsung: " + this.result.getErrorString());
		}
		else if (!TextUtils.isEmpty(this.result.getErrorString()))
		{
			SamsungStore.mSamsungIapHelper.showDialog(AndroidActivity.app, "Error", this.result.getErrorString(), false, null);
		}
		// Runs on every path, so purchased items are requested even after an error dialog.
		SamsungStore.getAllPurchasedItems();
	}

	protected final void onPreExecute()
	{
		super.onPreExecute();
		// Created on the UI thread before doInBackground; if it stayed null, add would throw and
		// the fetch would report false.
		list = new ArrayList();
	}

	private Boolean fetchItemList()
	{
		try
		{
			Bundle bundle = SamsungStore.mSamsungIapHelper.getItemList(SamsungStore.mItemGroupId, 1, 15, this.itemType);

			this.result.setErrorCode(bundle.getInt("STATUS_CODE"));
			this.result.setErrorString(bundle.getString("ERROR_STRING"));
			this.result.setExtraString(bundle.getString("IAP_UPGRADE_URL"));

			if (this.result.getErrorCode() == 0)
			{
				ArrayList resultList = bundle.getStringArrayList("RESULT_LIST");
				if (null != resultList)
				{
					Iterator iterator = resultList.iterator();
					while (true)
					{
						if (!iterator.hasNext())
							break;
						String json = (String)iterator.next();
						// A bad JSON string throws out of the loop, and the whole fetch returns
						// false, dropping items already parsed.
						ItemVO item = new ItemVO(json);
						this.list.add(item);
						Log.i("OT_ANDROID", "Samsung: Found IAP item: " + item.getItemId() + ", " + item.getItemName() + ", " + item.getItemPrice());
					}
				}
				else
				{
					Log.d("OT_ANDROID", "Bundle Value 'RESULT_LIST' is null.\n");
				}
			}
			else
			{
				Log.d("OT_ANDROID", bundle.getString("ERROR_STRING"));
				return Boolean.valueOf(false);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return Boolean.valueOf(false);
		}
		return Boolean.valueOf(true);
	}
}
