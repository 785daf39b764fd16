package com.AlriNia.billing;

/** Receives the result of IabHelper.startSetup. */
public interface SetupFinishedListener {
	void onSetupFinished(IabResult result);
}
