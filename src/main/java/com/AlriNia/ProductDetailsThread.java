package com.AlriNia;

import android.util.Log;

final class ProductDetailsThread
	extends Thread
{
	final String productId;
	
	/**
	 * Constructor
	 */
	ProductDetailsThread(final String productId)
	{
		super();

		this.productId = productId;
	}
	
	/**
	 * run
	 */
	@Override
	public final void run()
	{	
		if(!SamsungStore.mIsReady || !SamsungStore.mIAPListGatherComplete)
		{
			//no list yet
			Log.w("OT_ANDROID", "Samsung: getProductDetails is waiting for product list to complete");
			
			while(true)
			{
				//wait to be ready, done gathering, or failed with error
				if(SamsungStore.mIsReady && SamsungStore.mIAPListGatherComplete)
				{
					break;
				}
				
				try 
				{
					Thread.sleep(1000);
				} 
				catch (final InterruptedException e) 
				{
				}
				
				//if failed then give up cause something is really wrong
				if(true == SamsungStore.mIsFailed)
				{		
					return;
				}		
			}		
		}
		
		boolean found = false;
		
		//search for our ID in the GatherIAPList items
		for(ItemVO itemVOval : SamsungStore.mItemVOList)
		{
			if(itemVOval.getItemId().equals(productId))
			{
				found = true;
				
				//return product details
				SamsungStore.OTAndroidSamsungFoundIAP(itemVOval.getItemId(),
													  itemVOval.getItemName(),
													  itemVOval.getItemPrice(),
													  itemVOval.getItemDescription());
				break;
			}
		}

		//not in the list
		if(false == found)
		{
			Log.w("OT_ANDROID", "Samsung: Failed to find IAP with ID: " + productId);
		}
	}
}
