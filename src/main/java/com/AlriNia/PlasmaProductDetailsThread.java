/*
 * Looks up one product id through AndroidPlasma on its own thread, first waiting until
 * initialization and the product list have both finished.
 */
package com.AlriNia;

import android.util.Log;

final class PlasmaProductDetailsThread extends Thread {

	final String productId;	
	
	PlasmaProductDetailsThread(String productId) {
		this.productId=productId;
	}
    
	public final void run() {
		if (false == AndroidPlasma.mHasDoneInit || false == AndroidPlasma.mHasReceivedProductList) {
			Log.w("OT_ANDROID", "PLASMA: getProductDetails is waiting for product list to complete");
			// Spins without sleeping until both flags are true; only then is findProduct called.
			while( false == AndroidPlasma.mHasDoneInit || false == AndroidPlasma.mHasReceivedProductList ) { }
			Log.i("OT_ANDROID", "PLASMA: getProductDetails is resuming now product list is complete");
		}
		AndroidPlasma.mPlasma.findProduct(productId);
	}
}
