/*
 * Stand-in for the Fuse SDK's purchase record (com.fusepowered.util.VerifiedPurchase): what the app
 * registers with FuseAPI.registerInAppPurchase.
 */
package com.fusepowered.util;

/**
 * Keeps its values as given; toString lists them in constructor order, which is what FuseAPI
 * stores and prints.
 */
public class VerifiedPurchase {
	private final String purchaseState, notificationId, productId, orderId, developerPayload;
	private final long purchaseTime;

	public VerifiedPurchase(String purchaseState, String notificationId, String productId, String orderId,
			long purchaseTime, String developerPayload) {
		this.purchaseState = purchaseState;
		this.notificationId = notificationId;
		this.productId = productId;
		this.orderId = orderId;
		this.purchaseTime = purchaseTime;
		this.developerPayload = developerPayload;
	}

	@Override
	public String toString() {
		return "VerifiedPurchase(" + purchaseState + ", " + notificationId + ", " + productId + ", " + orderId + ", "
				+ purchaseTime + ", " + developerPayload + ")";
	}
}
