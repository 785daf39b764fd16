/*
 * Engine stand-in, not project code: the native methods of AndroidPlayStore, which the game's native
 * library would implement, record and print their calls (see NativeCalls).
 */
package com.AlriNia.engine;

import com.AlriNia.AndroidPlayStore;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * None of these methods keeps purchase or consume state, so a repeated or unmatched call, such as
 * a consume of an unknown product, is simply recorded again.
 */
@Implements(AndroidPlayStore.class)
public class ShadowAndroidPlayStore {
	@Implementation
	protected static void OTAndroidItemPurchased(String productID, String purchaseData) {
		NativeCalls.record("AndroidPlayStore", "OTAndroidItemPurchased", productID, purchaseData);
	}

	@Implementation
	protected static void OTAndroidItemConsumed(String productID) {
		NativeCalls.record("AndroidPlayStore", "OTAndroidItemConsumed", productID);
	}

	@Implementation
	protected static void OTAndroidConsumeFailed(String productID) {
		NativeCalls.record("AndroidPlayStore", "OTAndroidConsumeFailed", productID);
	}

	@Implementation
	protected static void OTAndroidTransactionCanceled() {
		NativeCalls.record("AndroidPlayStore", "OTAndroidTransactionCanceled");
	}

	@Implementation
	protected static void OTAndroidFoundIAP(String productId, String Title, String Description, String Price, String currencyCode) {
		NativeCalls.record("AndroidPlayStore", "OTAndroidFoundIAP", productId, Title, Description, Price, currencyCode);
	}
}
