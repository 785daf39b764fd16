/*
 * Passes the stored message to AndroidPlasma's requestPurchase, and does nothing while mPlasma is
 * null.
 */
package com.AlriNia;

final class PlasmaMessageRunnable implements Runnable {
	private final String message;
	
	PlasmaMessageRunnable(String message) {
		this.message=message;
	}
	
	public final void run() {
		if (AndroidPlasma.mPlasma!=null) {
			AndroidPlasma.mPlasma.requestPurchase(message);
		}
	}
}
