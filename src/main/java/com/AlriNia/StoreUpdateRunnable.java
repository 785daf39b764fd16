/*
 * Shows a store-update dialog with a StoreUpdateListener built on the shared helper as its action
 * and the finish flag set to true.
 */
package com.AlriNia;

final class StoreUpdateRunnable
	implements Runnable
{
	/**
	 * run
	 */
	@Override
	public final void run()
	{				
		final IapHelper helper = SamsungStore.mSamsungIapHelper;
		
		helper.showDialog(AndroidActivity.app,
		                   		 "Store update",
		                   		 "Samsung Store software is not up to date. Please install the free update.",
		                   		 true,
		                   		 new StoreUpdateListener(helper));
	}
}
