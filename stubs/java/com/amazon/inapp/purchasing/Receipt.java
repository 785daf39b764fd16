/*
 * Stand-in for the Amazon In-App Purchasing SDK (com.amazon.inapp.purchasing), not project code:
 * the receipt of one purchase; a subscription has a period, a cancelled one is marked so.
 */
package com.amazon.inapp.purchasing;

public final class Receipt {
	private final String sku, subscriptionPeriod;
	private final Item.ItemType type;
	private final boolean canceled;

	public Receipt(String sku, Item.ItemType type, String subscriptionPeriod, boolean canceled) {
		this.sku = sku;
		this.type = type;
		this.subscriptionPeriod = subscriptionPeriod;
		this.canceled = canceled;
	}

	public String getSku() {
		return sku;
	}

	public Item.ItemType getItemType() {
		return type;
	}

	public String getSubscriptionPeriod() {
		return subscriptionPeriod;
	}

	public boolean isCanceled() {
		return canceled;
	}
}
