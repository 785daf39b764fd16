/*
 * Robolectric tests of AmazonStore. Each test builds an AndroidActivity, calls the store's static
 * methods (the private ones by reflection) and checks the calls it records in NativeCalls.
 * Standins values set the user id and the page size the purchasing side answers with.
 * PurchasingManager.testPaid decides whether a purchase is paid. settle() drains the posted
 * responses and background tasks before each check.
 */
package com.AlriNia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.AsyncTask;

import com.AlriNia.engine.NativeCalls;
import com.amazon.inapp.purchasing.Item;
import com.amazon.inapp.purchasing.Offset;
import com.amazon.inapp.purchasing.PurchaseUpdatesResponse;
import com.amazon.inapp.purchasing.PurchasingManager;
import com.amazon.inapp.purchasing.Receipt;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import standins.Standins;

@RunWith(RobolectricTestRunner.class)
public class AmazonStoreTest {
	/**
	 * Shared prefix of every product id. The tests show the catalogue knows BEGIN, C1 and C2, but
	 * not C3.
	 */
	private static final String SKU = "com.skyboundgames.twdandroid.tfs.consumable.";
	private static final String BEGIN = SKU + "begin", C1 = SKU + "cartridge1", C2 = SKU + "cartridge2", C3 = SKU + "cartridge3";

	/** The activities of later test classes must not reach this class's mAmazonStore. */
	@After
	public void forget() throws Exception {
		Field store = AmazonStore.class.getDeclaredField("mAmazonStore");
		store.setAccessible(true);
		store.set(null, null);
	}

	@Before
	public void setUp() throws Exception {
		Standins.reset();
		PurchasingManager.testPaid = false;
		// The static store is cleared both before and after each test, so no activity from an
		// earlier test gets the responses.
		forget();
		AmazonStore.setCurrentUser(null);
		AmazonStore.requestIds.clear();
		// The activity's startup requests are settled, and then their calls are dropped, so each
		// test sees only its own native calls.
		Robolectric.buildActivity(AndroidActivity.class).setup();
		settle();
		NativeCalls.clear();
	}

	/** Runs the posted responses and the store's tasks until the chains of requests end. */
	private static void settle() throws Exception {
		// Each of the twelve rounds idles the main looper, then waits for a marker task on the
		// serial executor, so everything queued before it has run. A response that starts another
		// task is followed for up to twelve steps. A round that doesn't end within five seconds
		// fails the test.
		for (int i = 0; i < 12; i++) {
			ShadowLooper.idleMainLooper();
			CountDownLatch done = new CountDownLatch(1);
			AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
			assertTrue(done.await(5, TimeUnit.SECONDS));
		}
	}

	/** This area's native calls. */
	private static List<String> calls() {
		List<String> out = new ArrayList<>();
		for (String c : NativeCalls.all())
			if (c.startsWith("AmazonStore."))
				out.add(c);
		return out;
	}

	private static Object call(String name, String sku) throws Exception {
		Method m = AmazonStore.class.getDeclaredMethod(name, String.class);
		m.setAccessible(true);
		return m.invoke(null, sku);
	}

	private static void init(String user) throws Exception {
		Standins.set("amazon.userId", user);
		// initStore returns true even when no user comes back (see the empty-user test); the
		// outcome shows only after settle.
		assertTrue(AmazonStore.initStore());
		settle();
	}

	@Test
	public void initStoreSetsTheUserAndFindsTheCatalogueItemsOfTheList() throws Exception {
		init("u-init");
		assertEquals("u-init", AmazonStore.getCurrentUser());
		assertTrue(NativeCalls.of("FoundIAP").contains("AmazonStore.FoundIAP(" + BEGIN + ", The Beginning, Unlocks the first chapter, $0.99, $)"));
		TreeSet<String> skus = new TreeSet<>();
		// The sku is each FoundIAP call's first argument, cut from between '(' and the first ','.
		for (String c : NativeCalls.of("FoundIAP"))
			skus.add(c.substring(c.indexOf('(') + 1, c.indexOf(',')));
		assertEquals(new TreeSet<>(Arrays.asList(BEGIN, C1, C2)), skus);
	}

	@Test
	public void initStoreWithoutAUserStopsAtTheFailedAnswer() throws Exception {
		// An empty user id counts as a failed answer: no current user and no store calls at all.
		init("");
		assertNull(AmazonStore.getCurrentUser());
		assertEquals(Collections.emptyList(), calls());
	}

	@Test
	public void getProductDetailsReportsOnlyCatalogueItems() throws Exception {
		init("u-details");
		NativeCalls.clear();
		assertTrue(AmazonStore.getProductDetails(C1));
		AmazonStore.getProductDetails(C3);
		settle();
		assertEquals(Arrays.asList("AmazonStore.FoundIAP(" + C1 + ", Cartridge 1, Ten rounds of ammunition, $1.99, $)"), calls());
	}

	@Test
	public void onResumeAsksForTheUserOnlyAfterInitStore() throws Exception {
		// onResume called before initStore must not fetch the user, even though one would be
		// answered.
		Standins.set("amazon.userId", "u-resume");
		AmazonStore.onResume();
		settle();
		assertNull(AmazonStore.getCurrentUser());
		init("u-resume");
		AmazonStore.setCurrentUser(null);
		AmazonStore.onResume();
		settle();
		assertEquals("u-resume", AmazonStore.getCurrentUser());
	}

	@Test
	public void purchaseItemIsCanceledUnpaidAndBoughtWhenPaid() throws Exception {
		init("u-buy");
		NativeCalls.clear();
		// testPaid is false, so the first purchase ends only in TransactionCanceled.
		call("purchaseItem", BEGIN);
		settle();
		assertEquals(Arrays.asList("AmazonStore.TransactionCanceled()"), calls());
		NativeCalls.clear();
		PurchasingManager.testPaid = true;
		call("purchaseItem", C1);
		settle();
		// requestIds maps each request id to its sku, so the id of C1's purchase is found by its
		// value.
		String requestId = null;
		for (Map.Entry<String, String> e : AmazonStore.requestIds.entrySet())
			if (e.getValue().equals(C1))
				requestId = e.getKey();
		assertEquals(Arrays.asList("AmazonStore.ItemPurchased(" + C1 + ", " + requestId + ")"), calls());
		// After a paid purchase, isProductPurchased stays false until onResume fetches the
		// purchase updates.
		assertFalse((Boolean) call("isProductPurchased", C1));
		AmazonStore.onResume();
		settle();
		assertTrue((Boolean) call("isProductPurchased", C1));
		assertFalse((Boolean) call("isProductPurchased", BEGIN));
	}

	@Test
	public void purchaseUpdatesPageThenRevokeAndCancel() throws Exception {
		// With one receipt per page, the two purchases come back over two pages. The FoundIAP
		// count of 2 below shows that the list was asked once per page.
		Standins.set("amazon.pageSize", "1");
		init("u-updates");
		PurchasingManager.testPaid = true;
		call("purchaseItem", BEGIN);
		call("purchaseItem", C1);
		settle();
		NativeCalls.clear();
		AmazonStore.onResume();
		settle();
		assertTrue((Boolean) call("isProductPurchased", BEGIN));
		assertTrue((Boolean) call("isProductPurchased", C1));
		List<String> found = NativeCalls.of("FoundIAP");
		assertEquals(2, Collections.frequency(found, found.get(0))); // the list is asked once per page

		Field f = AmazonStore.class.getDeclaredField("mAmazonStore");
		f.setAccessible(true);
		// A page built here: C1's receipt has its last flag set and C2's does not, and BEGIN and
		// C2 are revoked. C1 ends up canceled, and C2 stays purchased because its live receipt in
		// the same page outweighs the revoke.
		LinkedHashSet<Receipt> receipts = new LinkedHashSet<>(Arrays.asList(
				new Receipt(C1, Item.ItemType.ENTITLED, null, true), new Receipt(C2, Item.ItemType.ENTITLED, null, false)));
		((AmazonStore) f.get(null)).onPurchaseUpdatesResponse(new PurchaseUpdatesResponse("r-1", "u-updates",
				PurchaseUpdatesResponse.PurchaseUpdatesRequestStatus.SUCCESSFUL, receipts,
				new LinkedHashSet<>(Arrays.asList(BEGIN, C2)), Offset.BEGINNING, false));
		settle();
		assertFalse((Boolean) call("isProductPurchased", BEGIN)); // revoked
		assertFalse((Boolean) call("isProductPurchased", C1)); // canceled
		assertTrue((Boolean) call("isProductPurchased", C2)); // revoked, then a live receipt in the same page
	}
}
