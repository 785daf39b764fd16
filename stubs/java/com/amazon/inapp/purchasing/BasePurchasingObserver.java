/*
 * Stand-in for the Amazon In-App Purchasing SDK (com.amazon.inapp.purchasing), not project code:
 * the observer the app registers with PurchasingManager; every response reaches it on the main
 * thread of its context, after the request call has returned.
 */
package com.amazon.inapp.purchasing;

import android.content.Context;

public abstract class BasePurchasingObserver {
	final Context context;

	public BasePurchasingObserver(Context context) {
		this.context = context;
	}

	public abstract void onSdkAvailable(boolean isSandboxMode);

	public abstract void onGetUserIdResponse(GetUserIdResponse response);

	public abstract void onItemDataResponse(ItemDataResponse response);

	public abstract void onPurchaseResponse(PurchaseResponse response);

	public abstract void onPurchaseUpdatesResponse(PurchaseUpdatesResponse response);
}
