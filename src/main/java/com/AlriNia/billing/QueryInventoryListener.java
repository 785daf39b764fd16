package com.AlriNia.billing;

/** Receives the result of an inventory query. */
public interface QueryInventoryListener {
	void onQueryInventoryFinished(IabResult result, Inventory inventory);
}
