package com.AlriNia.billing;

/** Receives the end of a purchase flow (the purchase is null on failure). */
public interface PurchaseFinishedListener {
	void onIabPurchaseFinished(IabResult result, Purchase purchase);
}
