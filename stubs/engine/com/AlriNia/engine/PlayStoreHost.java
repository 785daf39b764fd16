/*
 * Host wiring for Google Play billing, not project code: makes the billing stand-in
 * (com.android.vending.billing.BillingService) bindable under Robolectric by the intent IabHelper
 * binds. GameHost calls install before it creates the activity; the tests call it too.
 */
package com.AlriNia.engine;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.android.vending.billing.BillingService;

public final class PlayStoreHost {
	private PlayStoreHost() {
	}

	public static void install(Application app) {
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
				new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
				new ComponentName("com.android.vending", BillingService.class.getName()), new BillingService(app));
	}
}
