/*
 * Engine stand-in, not project code: the native methods of SamsungStore, which the game's native
 * library would implement, record and print their calls (see NativeCalls).
 */
package com.AlriNia.engine;

import com.AlriNia.SamsungStore;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(SamsungStore.class)
public class ShadowSamsungStore {
	@Implementation
	protected static void OTAndroidSamsungFoundIAP(String strItemId, String strItemName, String strItemPriceString, String strItemDesc) {
		NativeCalls.record("SamsungStore", "OTAndroidSamsungFoundIAP", strItemId, strItemName, strItemPriceString, strItemDesc);
	}

	@Implementation
	protected static void OTAndroidSamsungItemPurchased(String strItemId) {
		NativeCalls.record("SamsungStore", "OTAndroidSamsungItemPurchased", strItemId);
	}

	@Implementation
	protected static void OTAndroidSamsungTransactionCanceled(String productId) {
		NativeCalls.record("SamsungStore", "OTAndroidSamsungTransactionCanceled", productId);
	}
}
