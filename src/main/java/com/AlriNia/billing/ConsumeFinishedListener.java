package com.AlriNia.billing;

/** Receives the end of a consume request. */
public interface ConsumeFinishedListener {
	void onConsumeFinished(Purchase purchase, IabResult result);
}
