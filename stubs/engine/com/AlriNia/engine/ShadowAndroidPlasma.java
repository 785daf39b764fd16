/*
 * Engine stand-in, not project code: the native methods of AndroidPlasma, which the game's native
 * library would implement, record and print their calls (see NativeCalls).
 */
package com.AlriNia.engine;

import com.AlriNia.AndroidPlasma;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(AndroidPlasma.class)
public class ShadowAndroidPlasma {
	@Implementation
	protected static void OTAndroidSamsungTransactionCanceled(String productID) {
		NativeCalls.record("AndroidPlasma", "OTAndroidSamsungTransactionCanceled", productID);
	}

	@Implementation
	protected static void OTAndroidSamsungItemPurchased(String productID) {
		NativeCalls.record("AndroidPlasma", "OTAndroidSamsungItemPurchased", productID);
	}

	@Implementation
	protected static void OTAndroidSamsungFoundIAP(String IAPProductID, String IAPTitle, String IAPDescription, String IAPPrice) {
		NativeCalls.record("AndroidPlasma", "OTAndroidSamsungFoundIAP", IAPProductID, IAPTitle, IAPDescription, IAPPrice);
	}
}
