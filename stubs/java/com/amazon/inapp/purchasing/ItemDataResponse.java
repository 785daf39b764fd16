/*
 * Stand-in for the Amazon In-App Purchasing SDK (com.amazon.inapp.purchasing), not project code:
 * the answer to PurchasingManager.initiateItemDataRequest, the catalogue items by SKU.
 */
package com.amazon.inapp.purchasing;

import java.util.Map;

public final class ItemDataResponse {
	public enum ItemDataRequestStatus { SUCCESSFUL, FAILED }

	private final String requestId;
	private final ItemDataRequestStatus status;
	private final Map<String, Item> items;

	ItemDataResponse(String requestId, ItemDataRequestStatus status, Map<String, Item> items) {
		this.requestId = requestId;
		this.status = status;
		this.items = items;
	}

	public String getRequestId() {
		return requestId;
	}

	public ItemDataRequestStatus getItemDataRequestStatus() {
		return status;
	}

	public Map<String, Item> getItemData() {
		return items;
	}
}
