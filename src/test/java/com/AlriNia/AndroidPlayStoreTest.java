/*
 * Robolectric tests for AndroidPlayStore's billing flow: setting the public key binds the billing
 * service and loads an inventory, then purchases, product queries and consumes are checked through
 * the calls NativeCalls records. Two RSA key pairs are made once per class; purchase data signed
 * with keys should verify against the key handed over, while data signed with other should not. A
 * purchase starts with purchaseItem, whose buy intent the shadow activity captures, and the test
 * feeds a result back through onActivityResult with request code 10001. Setup results come from a
 * worker and are posted to the main looper, so waits idle the looper while polling; tearDown
 * clears the static state between tests.
 */
package com.AlriNia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;

import com.AlriNia.engine.NativeCalls;
import com.AlriNia.engine.PlayStoreHost;
import com.android.vending.billing.BillingService;

import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboIntentSender;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class AndroidPlayStoreTest {
	/**
	 * The ids the catalogue knows, per the product-details test; any other id is unknown.
	 */
	static final String GEMS = "com.alrinia.gems100", CHEST = "com.alrinia.gems500";
	/**
	 * The action the billing service is bound with; declaring it unbindable makes setup fail.
	 */
	static final String BIND = "com.android.vending.billing.InAppBillingService.BIND";
	/**
	 * Static, so both pairs are generated once on the first setUp and reused by every later test.
	 */
	static KeyPair keys, other;
	Application app;
	AndroidActivity activity;

	@Before
	public void setUp() throws Exception {
		if (keys == null) {
			KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
			g.initialize(1024);
			keys = g.generateKeyPair();
			other = g.generateKeyPair();
		}
		app = RuntimeEnvironment.getApplication();
		PlayStoreHost.install(app);
		activity = Robolectric.buildActivity(AndroidActivity.class).setup().get();
		// Cleared last, so calls made while the activity was created are not counted.
		NativeCalls.clear();
	}

	@After
	public void tearDown() {
		// The inventory and paidKey are static; without clearing them a later test would start
		// with this test's purchases and key.
		AndroidPlayStore.onDestroy();
		AndroidPlayStore.mIAPInventory = null;
		BillingService.paidKey = null;
	}

	/**
	 * Matches by name only and invokes the first method found, so overloads are not told apart;
	 * args must fit that method's parameters, and a void method yields null.
	 */
	static Object call(String name, Object... args) throws Exception {
		for (Method m : AndroidPlayStore.class.getDeclaredMethods())
			if (m.getName().equals(name)) {
				m.setAccessible(true);
				return m.invoke(null, args);
			}
		throw new NoSuchMethodException(name);
	}

	/** Runs posted work (the helper's worker posts its results to the main looper) until cond holds. */
	static void await(BooleanSupplier cond) throws InterruptedException {
		// Each round drains the main looper and then sleeps 10 ms, up to 500 rounds, so results
		// posted from the worker thread get delivered; the final assert fails rather than hangs.
		for (int i = 0; i < 500 && !cond.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertTrue(cond.getAsBoolean());
	}

	static String publicKey(KeyPair k) {
		// The X.509 encoding of the public key, Base64 without line breaks, which is the form
		// setIAPPublicKey receives.
		return Base64.encodeToString(k.getPublic().getEncoded(), Base64.NO_WRAP);
	}

	static void setUpBilling(KeyPair k) throws Exception {
		call("setIAPPublicKey", publicKey(k));
		// Setup counts as finished once mIAPInventory is set.
		await(() -> AndroidPlayStore.mIAPInventory != null);
	}

	/** Starts the purchase flow and returns the stand-in's answer that the buy intent carries. */
	Intent buy(String sku) throws Exception {
		call("purchaseItem", sku);
		ShadowActivity.IntentSenderRequest request = shadowOf(activity).getLastIntentSenderRequest();
		// The buy flow must use request code 10001, the code every test later passes to
		// onActivityResult.
		assertEquals(10001, request.requestCode);
		// The saved intent inside the pending intent carries the answer, so it can be handed
		// straight back as result data.
		return shadowOf(((RoboIntentSender) request.intentSender).getPendingIntent()).getSavedIntent();
	}

	/** Purchase data for sku signed by k, as the store would hand it back. */
	static Intent signed(String sku, KeyPair k) throws Exception {
		// The JSON string is built once and its exact UTF-8 bytes are signed with SHA1withRSA, so
		// the extra and the signature cover the same bytes; signed with other, verification
		// against keys' public key fails.
		String data = new JSONObject().put("productId", sku).put("purchaseToken", "tok-" + sku).toString();
		Signature sig = Signature.getInstance("SHA1withRSA");
		sig.initSign(k.getPrivate());
		sig.update(data.getBytes(StandardCharsets.UTF_8));
		return new Intent().putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA", data)
				.putExtra("INAPP_DATA_SIGNATURE", Base64.encodeToString(sig.sign(), Base64.NO_WRAP));
	}

	int canceled() {
		// setUp clears NativeCalls, so this counts only the cancellations of the current test.
		return NativeCalls.of("OTAndroidTransactionCanceled").size();
	}

	@Test
	public void setupBindsServiceAndLoadsOwnedPurchases() throws Exception {
		// paidKey is the private half of keys, the pair whose public half setUpBilling hands over.
		BillingService.paidKey = keys.getPrivate();
		setUpBilling(keys);
		assertTrue((Boolean) call("isBillingSupported"));
		assertTrue(AndroidPlayStore.mIAPDidInitComplete);
		// The purchase is made and accepted, then the helper is torn down, so the second setup can
		// only learn of the item from the owned purchases the service reports.
		activity.onActivityResult(10001, Activity.RESULT_OK, buy(GEMS));
		AndroidPlayStore.onDestroy();
		AndroidPlayStore.mIAPInventory = null;

		setUpBilling(keys);
		assertTrue((Boolean) call("isProductPurchased", GEMS));
		// an owned purchase whose signature does not verify with the key is left out
		AndroidPlayStore.onDestroy();
		AndroidPlayStore.mIAPInventory = null;
		setUpBilling(other);
		assertFalse((Boolean) call("isProductPurchased", GEMS));
	}

	@Test
	public void withoutServiceSetupFailsAndNothingIsQueried() throws Exception {
		// Before any key is set there is no helper, so the query returns false.
		assertFalse((Boolean) call("getProductDetails", GEMS));
		// With binding refused, setup never completes; idling flushes whatever the failure posts,
		// and every query then returns false without reaching native code.
		shadowOf(app).declareActionUnbindable(BIND);
		call("setIAPPublicKey", publicKey(keys));
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse((Boolean) call("isBillingSupported"));
		assertFalse((Boolean) call("getProductDetails", GEMS));
		assertFalse((Boolean) call("getProductListDetails", (Object) new String[] { GEMS }));
		assertTrue(NativeCalls.all().isEmpty());
	}

	@Test
	public void productDetailsReportCatalogueItems() throws Exception {
		setUpBilling(keys);
		// The call returns true at once, while the found item arrives later through posted work,
		// hence the wait; the fields are id, title, description, price and currency.
		assertTrue((Boolean) call("getProductDetails", GEMS));
		await(() -> NativeCalls.of("OTAndroidFoundIAP").size() == 1);
		assertEquals("AndroidPlayStore.OTAndroidFoundIAP(com.alrinia.gems100, 100 Gems, A pouch of 100 gems, $0.99, USD)",
				NativeCalls.of("OTAndroidFoundIAP").get(0));
		// The unknown id yields no call, so only CHEST is added, two in total.
		assertTrue((Boolean) call("getProductListDetails", (Object) new String[] { CHEST, "no.such.item" }));
		await(() -> NativeCalls.of("OTAndroidFoundIAP").size() == 2);
		assertEquals("AndroidPlayStore.OTAndroidFoundIAP(com.alrinia.gems500, 500 Gems, A chest of 500 gems, $3.99, USD)",
				NativeCalls.of("OTAndroidFoundIAP").get(1));
	}

	@Test
	public void unpaidPurchaseIsCanceled() throws Exception {
		setUpBilling(keys);
		Intent answer = buy(GEMS);
		// Without paidKey the answer carries response code 1; a canceled result then gives one
		// cancellation and no purchase.
		assertEquals(1, answer.getIntExtra("RESPONSE_CODE", -1));
		activity.onActivityResult(10001, Activity.RESULT_CANCELED, answer);
		assertEquals(1, canceled());
		assertTrue(NativeCalls.of("OTAndroidItemPurchased").isEmpty());
		assertFalse((Boolean) call("isProductPurchased", GEMS));
	}

	@Test
	public void paidPurchaseIsReported() throws Exception {
		BillingService.paidKey = keys.getPrivate();
		setUpBilling(keys);
		Intent answer = buy(GEMS);
		activity.onActivityResult(10001, Activity.RESULT_OK, answer);
		// The token is read from the returned data so the assertion matches whatever token came
		// back, and the purchase must be the only recorded call.
		String token = new JSONObject(answer.getStringExtra("INAPP_PURCHASE_DATA")).getString("purchaseToken");
		assertEquals("[AndroidPlayStore.OTAndroidItemPurchased(" + GEMS + ", " + token + ")]", NativeCalls.all().toString());
		assertTrue((Boolean) call("isProductPurchased", GEMS));
	}

	@Test
	public void purchaseWhoseSignatureDoesNotVerifyIsCanceled() throws Exception {
		setUpBilling(keys);
		buy(GEMS);
		activity.onActivityResult(10001, Activity.RESULT_OK, signed(GEMS, other)); // bad
		buy(GEMS);
		activity.onActivityResult(10001, Activity.RESULT_OK, signed(GEMS, keys).putExtra("INAPP_DATA_SIGNATURE", (String) null)); // missing
		// Both the bad and the missing signature end as cancellations, and only the good one
		// reports a purchase.
		assertEquals(2, canceled());
		assertFalse((Boolean) call("isProductPurchased", GEMS));
		buy(GEMS);
		activity.onActivityResult(10001, Activity.RESULT_OK, signed(GEMS, keys)); // good
		assertEquals(1, NativeCalls.of("OTAndroidItemPurchased").size());
	}

	@Test
	public void failedResultsEndAsCanceled() throws Exception {
		setUpBilling(keys);
		Intent answer = buy(GEMS);
		activity.onActivityResult(10002, Activity.RESULT_OK, answer); // not the helper's request: ignored
		assertEquals(0, canceled());
		// A nonzero RESPONSE_CODE, null data, and a result code that is neither OK nor canceled
		// each end as a cancellation, three in all.
		activity.onActivityResult(10001, Activity.RESULT_OK, new Intent().putExtra("RESPONSE_CODE", 6));
		buy(CHEST);
		activity.onActivityResult(10001, Activity.RESULT_OK, null);
		buy(CHEST);
		activity.onActivityResult(10001, 5, answer);
		assertEquals(3, canceled());
		call("purchaseItem", "no.such.item"); // the service refuses the buy intent
		// The refusal happens inside purchaseItem itself, so the count rises without any
		// onActivityResult.
		assertEquals(4, canceled());
		assertTrue(NativeCalls.of("OTAndroidItemPurchased").isEmpty());
	}

	@Test
	public void consumeRemovesOwnedItem() throws Exception {
		BillingService.paidKey = keys.getPrivate();
		setUpBilling(keys);
		// Consuming before owning returns false; after a purchase it returns true, success arrives
		// through posted work, and a second consume returns false because the item is gone.
		assertFalse((Boolean) call("consumeItem", GEMS));
		activity.onActivityResult(10001, Activity.RESULT_OK, buy(GEMS));
		assertTrue((Boolean) call("consumeItem", GEMS));
		await(() -> !NativeCalls.of("OTAndroidItemConsumed").isEmpty());
		assertEquals("[AndroidPlayStore.OTAndroidItemConsumed(" + GEMS + ")]", NativeCalls.of("OTAndroidItemConsumed").toString());
		assertFalse((Boolean) call("isProductPurchased", GEMS));
		assertFalse((Boolean) call("consumeItem", GEMS));
	}

	@Test
	public void consumeRefusedByServiceFails() throws Exception {
		setUpBilling(keys);
		buy(CHEST);
		activity.onActivityResult(10001, Activity.RESULT_OK, signed(CHEST, keys)); // a purchase the service does not own
		// consumeItem returns true since the item is in the local inventory; the service's refusal
		// is reported as ConsumeFailed and the item stays owned.
		assertTrue((Boolean) call("consumeItem", CHEST));
		await(() -> !NativeCalls.of("OTAndroidConsumeFailed").isEmpty());
		assertEquals("[AndroidPlayStore.OTAndroidConsumeFailed(" + CHEST + ")]", NativeCalls.of("OTAndroidConsumeFailed").toString());
		assertTrue((Boolean) call("isProductPurchased", CHEST));
	}

	@Test
	public void destroyDisposesHelperOnce() throws Exception {
		setUpBilling(keys);
		assertEquals(1, shadowOf(app).getBoundServiceConnections().size());
		// The second onDestroy finds the helper already gone, so the connection is unbound only
		// once.
		AndroidPlayStore.onDestroy();
		AndroidPlayStore.onDestroy();
		assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
		assertTrue(shadowOf(app).getBoundServiceConnections().isEmpty());
		assertNull(AndroidPlayStore.mIAPHelper);
		assertFalse((Boolean) call("isBillingSupported"));
		assertFalse(AndroidPlayStore.mIAPDidInitComplete);
	}
}
