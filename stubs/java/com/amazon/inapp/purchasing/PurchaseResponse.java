/*
 * Stand-in for the Amazon In-App Purchasing SDK (com.amazon.inapp.purchasing), not project code:
 * the answer to PurchasingManager.initiatePurchaseRequest; a receipt only when paid.
 */
package com.amazon.inapp.purchasing;

public final class PurchaseResponse {
	public enum PurchaseRequestStatus { SUCCESSFUL, FAILED }

	private final String requestId, userId;
	private final PurchaseRequestStatus status;
	private final Receipt receipt;

	PurchaseResponse(String requestId, String userId, PurchaseRequestStatus status, Receipt receipt) {
		this.requestId = requestId;
		this.userId = userId;
		this.status = status;
		this.receipt = receipt;
	}

	public String getRequestId() {
		return requestId;
	}

	public PurchaseRequestStatus getPurchaseRequestStatus() {
		return status;
	}

	public Receipt getReceipt() {
		return receipt;
	}

	@Override
	public String toString() {
		return "PurchaseResponse(" + requestId + ", " + userId + ", " + status + ")";
	}
}
