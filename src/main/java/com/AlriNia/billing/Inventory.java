/*
 * Both maps are LinkedHashMaps keyed by SKU, so the returned lists keep insertion order, and
 * adding a second purchase of the same SKU replaces the first. The getters return new lists, so
 * changing one does not change the maps.
 */
package com.AlriNia.billing;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The owned purchases and the product details of one query, by SKU. */
public class Inventory {
	final Map<String, SkuDetails> mSkuMap = new LinkedHashMap<String, SkuDetails>();
	final Map<String, Purchase> mPurchaseMap = new LinkedHashMap<String, Purchase>();

	public List<Purchase> getPurchases() {
		return new ArrayList<Purchase>(mPurchaseMap.values());
	}

	public boolean hasPurchase(String sku) {
		return mPurchaseMap.containsKey(sku);
	}

	public Purchase getPurchase(String sku) {
		return mPurchaseMap.get(sku);
	}

	public void addPurchase(Purchase purchase) {
		mPurchaseMap.put(purchase.getSku(), purchase);
	}

	public void erasePurchase(String sku) {
		mPurchaseMap.remove(sku);
	}

	public List<String> getSkuList() {
		return new ArrayList<String>(mSkuMap.keySet());
	}

	public SkuDetails getSkuDetails(String sku) {
		return mSkuMap.get(sku);
	}
}
