/*
 * Robolectric tests drive AndroidPlasma's static entry points, several through reflection, and
 * check the calls it sends toward native code as NativeCalls records them. setUp resets Standins,
 * builds the activity, then clears AndroidPlasma's static flags and the recorded calls, so each
 * test starts from a fresh init. Init and purchase results arrive as main-looper work, so helpers
 * idle the looper after each call. isProductPurchased can block until the lists arrive, so lookups
 * run on a daemon thread and are read through a FutureTask with a timeout.
 */
package com.AlriNia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.AlriNia.engine.NativeCalls;
import com.samsungapps.plasma.as;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import standins.Standins;

@RunWith(RobolectricTestRunner.class)
public class AndroidPlasmaTest {
	@Before
	public void setUp() {
		Standins.reset();
		as.paid = false;
		Robolectric.buildActivity(AndroidActivity.class).setup();
		// The static fields are cleared after the activity is built, so whatever its setup wrote
		// into AndroidPlasma is wiped before a test runs.
		AndroidPlasma.mPlasma = null;
		AndroidPlasma.mHasDoneInit = AndroidPlasma.mHasReceivedProductList = AndroidPlasma.mHasReceivedPurchasedList = false;
		// Runs work left queued by the activity's setup; NativeCalls is cleared afterwards, so
		// anything that work recorded is dropped too.
		ShadowLooper.idleMainLooper();
		NativeCalls.clear();
	}

	/**
	 * Polls up to 500 times with 10 ms sleeps, about five seconds, then asserts, so a condition
	 * that never holds fails the test instead of hanging. It runs no looper work itself, so the
	 * condition must be met by another thread.
	 */
	private static void await(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++)
			Thread.sleep(10);
		assertTrue(condition.getAsBoolean());
	}

	/**
	 * Looks up a static method taking one String, calls it, and idles the main looper so any
	 * result it posted is delivered before the caller asserts; the cast requires a boolean return.
	 */
	private static boolean call(String name, String id) throws Exception {
		Method m = AndroidPlasma.class.getDeclaredMethod(name, String.class);
		m.setAccessible(true);
		boolean result = (Boolean) m.invoke(null, id);
		ShadowLooper.idleMainLooper();
		return result;
	}

	/** isProductPurchased on a thread of its own, as native code calls it. */
	private static FutureTask<Object> lookup(String id) throws Exception {
		Method m = AndroidPlasma.class.getDeclaredMethod("isProductPurchased", String.class);
		m.setAccessible(true);
		FutureTask<Object> task = new FutureTask<>(() -> m.invoke(null, id));
		Thread thread = new Thread(task);
		// As a daemon, a lookup that never returns cannot keep the JVM alive; the caller's get
		// with a timeout turns it into a failure.
		thread.setDaemon(true);
		thread.start();
		return task;
	}

	private static void init(String group, int max) {
		// The middle argument is always 1 here; a max of 0 is the case the first test uses where
		// no lists are requested.
		AndroidPlasma.init(group, 1, max);
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void initRequestsTheListsAndProductDetailsComeFromTheItemList() throws Exception {
		// Before any init both calls answer false.
		assertFalse(AndroidPlasma.getProductDetails("gems_100"));
		assertFalse(call("isProductPurchased", "gems_100"));
		init("g", 0);
		assertTrue(AndroidPlasma.mHasDoneInit);
		// no lists were asked for, so a lookup has nothing to wait for
		assertEquals(false, lookup("gems_100").get(5, TimeUnit.SECONDS));
		// With max 5 the lists are requested, and the found item is reported with id, title,
		// description and price.
		init("g", 5);
		assertTrue(AndroidPlasma.mHasReceivedProductList);
		assertTrue(AndroidPlasma.getProductDetails("gems_100"));
		await(() -> NativeCalls.all().equals(Arrays.asList("AndroidPlasma.OTAndroidSamsungFoundIAP(gems_100, 100 Gems, A pouch of 100 gems, $0.99)")));
		assertFalse(call("isProductPurchased", "gems_100"));
	}

	@Test
	public void aFailedItemListLeavesNothingToFind() throws Exception {
		// This list status makes the item list fail, yet getProductDetails still returns true; the
		// failure only shows in the log, with no native call.
		Standins.set("samsung.listStatus", "9200");
		init("g", 5);
		assertTrue(AndroidPlasma.mHasReceivedProductList);
		assertTrue(AndroidPlasma.getProductDetails("gems_100"));
		await(() -> ShadowLog.getLogsForTag("OT_ANDROID").stream().anyMatch(l -> l.msg.contains("Failed to find IAP with ID: gems_100")));
		assertTrue(NativeCalls.all().isEmpty());
	}

	@Test
	public void refusedPurchasesCancelAndPaidOnesAreBoughtAndKept() throws Exception {
		init("paid-group", 5);
		assertTrue(call("purchaseItem", "gems_100"));
		assertTrue(call("purchaseItem", "unknown"));
		AndroidPlasma.mPlasma.a(9000, (com.samsungapps.plasma.bc) null);
		as.paid = true;
		assertTrue(call("purchaseItem", "no_ads"));
		// The order is two cancellations, the first with an id and the second with none, then the
		// single purchase.
		assertEquals(Arrays.asList("AndroidPlasma.OTAndroidSamsungTransactionCanceled(gems_100)", "AndroidPlasma.OTAndroidSamsungTransactionCanceled()",
				"AndroidPlasma.OTAndroidSamsungItemPurchased(no_ads)"), NativeCalls.all());
		assertTrue(call("isProductPurchased", "no_ads"));
		// A repeated init keeps the record: the bought id is still found and the canceled one is
		// not.
		init("paid-group", 5);
		assertTrue(call("isProductPurchased", "no_ads"));
		assertFalse(call("isProductPurchased", "gems_100"));
	}

	@Test
	public void aLookupWaitsForThePurchasedListThatFollowsTheItemList() throws Exception {
		as.paid = true;
		init("restart-group", 5);
		assertTrue(call("purchaseItem", "no_ads"));
		// a new start: the store still holds the purchase
		AndroidPlasma.mHasDoneInit = AndroidPlasma.mHasReceivedProductList = AndroidPlasma.mHasReceivedPurchasedList = false;
		AndroidPlasma.init("restart-group", 1, 5);
		// Runs just one main-looper task, so the item list is in but the purchased list is still
		// queued when the lookup starts; idling the whole looper here would deliver both and the
		// lookup would never wait.
		shadowOf(Looper.getMainLooper()).runOneTask();
		assertTrue(AndroidPlasma.mHasReceivedProductList);
		FutureTask<Object> bought = lookup("no_ads");
		// The log line shows the lookup thread is blocked; only then is the remaining looper work
		// run, so the test exercises the waiting path rather than a race.
		await(() -> ShadowLog.getLogsForTag("OT_ANDROID").stream().anyMatch(l -> l.msg.contains("isProductPurchased is waiting")));
		ShadowLooper.idleMainLooper();
		assertEquals(true, bought.get(5, TimeUnit.SECONDS));
	}
}
