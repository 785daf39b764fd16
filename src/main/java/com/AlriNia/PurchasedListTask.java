/*
 * Collects the user's purchased items page by page in the background. On success it replaces
 * SamsungStore.mInboxVOList with them and marks purchases as loaded. onPreExecute must create the
 * purchases list before loadPurchases fills it, and onPostExecute reads that list back on the UI
 * thread.
 */
package com.AlriNia;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

final class PurchasedListTask
	extends AsyncTask
{
	private ArrayList purchases = null;
	
	/**
	 * doInBackground()
	 */
	@Override
	protected final Object doInBackground(final Object[] params) 
	{
		return loadPurchases();
	}

	/**
	 * onPostExecute()
	 */
	@Override
	protected final void onPostExecute(final Object result)
	{
		if(true == (Boolean)result)
		{
			try
			{
				//all purchases?
				if(purchases != null)
				{
					if(purchases.size() > 0)
					{
						// The shared list is replaced only when at least one purchase was found,
						// so an empty result leaves any earlier entries in place.
						SamsungStore.mInboxVOList.clear();

						SamsungStore.mInboxVOList.addAll(purchases);
					}
				}
				
				Log.i("OT_ANDROID", "Samsung: IAP purchased list completed");
				
				// Loaded is flagged even when nothing was found. A false result from loadPurchases
				// skips this block and leaves the flag unchanged.
				SamsungStore.setPurchasesLoaded(true);
			}
			catch(final Exception e)
			{
				e.printStackTrace();
			   
				Log.e("OT_ANDROID", e.getMessage());
			}
		}	
	}

	public PurchasedListTask()
	{
	}

	/**
	 * onPreExecute
	 */
	@Override
	protected final void onPreExecute()
	{
		super.onPreExecute();
		
		purchases = new ArrayList();
	}

	/**
	 * Load purchased items
	 */
	private Boolean loadPurchases()
	{
		try
		{
			//itemType=10, items start..start+14 (a page of 15), startDate=20130101; pages are read
			//until one comes back short
			int start = 1;
			int count;
			do
			{
				// Reset on each pass so that a non-zero status or a null RESULT_LIST counts as a
				// short page and stops the loop.
				count = 0;
				final Bundle bundle = SamsungStore.mSamsungIapHelper.getInboxList("10", // ITEM TYPE
																			 	 start, 	  // FIRST ITEM NUMBER
																			 	 start + 14,  // LAST ITEM NUMBER
																			 	 "20130101",  // START DATE (YYYYMMDD)
																			 	  new SimpleDateFormat("yyyyMMdd", 
																			 	  Locale.getDefault()).format(new Date())); // END DATE (TODAY YYYYMMDD)

				if(bundle.getInt("STATUS_CODE") == 0)
				{
					final ArrayList<String> resultList = bundle.getStringArrayList("RESULT_LIST");

					if(null != resultList)
					{				
						count = resultList.size();
						for(final String rawData : resultList)
						{
							final InboxVO inboxvo = new InboxVO(rawData);
						
							purchases.add(inboxvo);

							Log.i("OT_ANDROID", "Samsung: Found purchased IAP item: " + inboxvo.getItemId() + ", " + inboxvo.getItemName());
						}
					}
					else
					{
						Log.d("OT_ANDROID", " Bundle Value 'RESULT_LIST' is null. \n");
					}
				}
				else
				{
					Log.d("OT_ANDROID", bundle.getString("ERROR_STRING"));
				}

				// Example with 18 purchases: request 1..15 returns 15, so the loop continues.
				// Request 16..30 then returns 3 and ends it. An exact multiple of 15 costs one
				// extra, empty request.
				start += 15;
			}
			while(count == 15);
		}
		catch(final Exception e)
		{
			e.printStackTrace();

			// Any exception, including a null bundle, makes the result false, and onPostExecute
			// then leaves the shared list untouched.
			return false;
		}
	
		return true;
	}

}
