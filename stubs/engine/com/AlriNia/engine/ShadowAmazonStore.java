/*
 * Engine stand-in, not project code: the native methods of AmazonStore, which the game's native
 * library would implement, record and print their calls (see NativeCalls).
 */
package com.AlriNia.engine;

import com.AlriNia.AmazonStore;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(AmazonStore.class)
public class ShadowAmazonStore {
	@Implementation
	protected static void FoundIAP(String sku, String name, String description, String price, String currencySymbol) {
		NativeCalls.record("AmazonStore", "FoundIAP", sku, name, description, price, currencySymbol);
	}

	@Implementation
	protected static void ItemPurchased(String sku, String requestId) {
		NativeCalls.record("AmazonStore", "ItemPurchased", sku, requestId);
	}

	@Implementation
	protected static void TransactionCanceled() {
		NativeCalls.record("AmazonStore", "TransactionCanceled");
	}
}
