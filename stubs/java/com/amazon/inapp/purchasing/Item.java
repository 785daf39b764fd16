/*
 * Stand-in for the Amazon In-App Purchasing SDK (com.amazon.inapp.purchasing), not project code:
 * a catalogue item as stubs/standins.properties describes it.
 */
package com.amazon.inapp.purchasing;

public final class Item {
	public enum ItemType { CONSUMABLE, ENTITLED, SUBSCRIPTION }

	private final String sku, title, description, price;
	private final ItemType type;

	Item(String sku, ItemType type, String title, String description, String price) {
		this.sku = sku;
		this.type = type;
		this.title = title;
		this.description = description;
		this.price = price;
	}

	public String getSku() {
		return sku;
	}

	public ItemType getItemType() {
		return type;
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	public String getPrice() {
		return price;
	}
}
