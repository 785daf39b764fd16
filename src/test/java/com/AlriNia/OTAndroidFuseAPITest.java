/*
 * Drives OTAndroidFuseAPI's static entry points against a FuseAPI class whose public static
 * session, events, purchases and optOut fields record what reached it. setUp resets those fields
 * and builds an AndroidActivity, whose pause and resume the session test uses to suspend and
 * resume the session. tearDown restores the Standins values that tests change. Log checks match
 * message prefixes under the OT_ANDROID tag.
 */
package com.AlriNia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import com.fusepowered.fuseapi.FuseAPI;

import java.util.Arrays;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import standins.Standins;

@RunWith(RobolectricTestRunner.class)
public class OTAndroidFuseAPITest {
	private ActivityController<AndroidActivity> controller;

	@Before
	public void setUp() {
		FuseAPI.session = "none";
		FuseAPI.events.clear();
		FuseAPI.purchases.clear();
		controller = Robolectric.buildActivity(AndroidActivity.class).setup();
	}

	@After
	public void tearDown() {
		Standins.reset();
	}

	private static boolean logged(String text) {
		// Matches by prefix, so a message may carry further text after the expected words.
		return ShadowLog.getLogsForTag("OT_ANDROID").stream().anyMatch(l -> l.msg.startsWith(text));
	}

	@Test
	public void sessionStartsSuspendsResumesAndEnds() {
		OTAndroidFuseAPI.initFuse(Standins.get("fuse.keys"));
		assertEquals("started", FuseAPI.session);
		assertTrue(logged("Fuse Session Started"));
		controller.pause();
		assertEquals("suspended", FuseAPI.session);
		controller.resume();
		assertEquals("started", FuseAPI.session);
		OTAndroidFuseAPI.shutDownFuse();
		assertEquals("ended", FuseAPI.session);
	}

	@Test
	public void unknownKeyIsLoginError() {
		// An unrecognised key leaves the session at the "none" set in setUp and logs login error
		// 1.
		OTAndroidFuseAPI.initFuse("not-a-key");
		assertEquals("none", FuseAPI.session);
		assertTrue(logged("Fuse Login Error 1"));
	}

	@Test
	public void eventOptOutAndNotificationsReachFuse() {
		OTAndroidFuseAPI.registerEvent("level_1_done");
		OTAndroidFuseAPI.userOptOut(1);
		// The notification text is set before displayNotifications so that the dialog shows it.
		Standins.set("fuse.notification", "Double coins today");
		OTAndroidFuseAPI.displayNotifications();
		assertEquals(Arrays.asList("level_1_done"), FuseAPI.events);
		assertEquals(1, FuseAPI.optOut);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Double coins today", shadowOf(dialog).getMessage());
	}

	@Test
	public void purchaseFromJson() {
		// purchaseState 0 is registered as PURCHASED and 2 as REFUNDED. A missing orderId becomes
		// an empty string, while a missing notificationId stays null.
		OTAndroidFuseAPI.registerPurchase("{\"purchaseState\":0,\"productId\":\"gems_100\",\"purchaseTime\":1700000000000,"
				+ "\"orderId\":\"GPA.1\",\"notificationId\":\"n-7\"}");
		OTAndroidFuseAPI.registerPurchase("{\"purchaseState\":2,\"productId\":\"gems_5\",\"purchaseTime\":5}");
		assertEquals(Arrays.asList("VerifiedPurchase(PURCHASED, n-7, gems_100, GPA.1, 1700000000000, null)",
				"VerifiedPurchase(REFUNDED, null, gems_5, , 5, null)"), FuseAPI.purchases);
	}

	@Test
	public void badJsonIsLoggedAndRegistersNothing() {
		// The JSON is cut off mid-object, so parsing throws; the exception is logged and nothing
		// is registered.
		OTAndroidFuseAPI.registerPurchase("{\"purchaseState\":0,\"productId\":");
		assertEquals(Collections.emptyList(), FuseAPI.purchases);
		assertTrue(logged("FUSE exception during registerPurchase"));
	}

	@Test
	public void purchase2RegistersValuesAsGiven() {
		// registerPurchase2 passes the state string through unchanged, with no mapping to a
		// purchase state.
		OTAndroidFuseAPI.registerPurchase2("whatever", "n-1", "gems_100", "order-9", 42L);
		assertEquals(Arrays.asList("VerifiedPurchase(whatever, n-1, gems_100, order-9, 42, null)"), FuseAPI.purchases);
	}
}
