/*
 * Tests SamsungStore's in-app purchase flow. setUp installs SamsungHost, builds an AndroidActivity
 * and clears the store's static flags and lists, as well as PaymentMethodListActivity's paid flag
 * and receipts. Sign-in is driven by feeding request code 2 to the activity's onActivityResult and
 * purchases by request code 1, while Standins keys such as samsung.initStatus and
 * samsung.listStatus choose the statuses the store receives. The store works through AsyncTask's
 * serial executor and the main looper, so helpers settle or poll before asserting. Outcomes are
 * read from NativeCalls, the OT_ANDROID log, dialogs and started activities.
 */
package com.AlriNia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;

import com.AlriNia.engine.NativeCalls;
import com.AlriNia.engine.SamsungHost;
import com.sec.android.iap.activity.PaymentMethodListActivity;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import standins.Standins;

@RunWith(RobolectricTestRunner.class)
public class SamsungStoreTest {
	/**
	 * Expected callback for the listed gems_100 item with its name, price and description.
	 */
	private static final String GEMS = "SamsungStore.OTAndroidSamsungFoundIAP(gems_100, 100 Gems, $0.99, A pouch of 100 gems)";
	private Application app;
	private AndroidActivity activity;

	@Before
	public void setUp() throws Exception {
		// Reset here rather than after each test, so every test starts from default Standins
		// values.
		Standins.reset();
		app = RuntimeEnvironment.getApplication();
		SamsungHost.install(app);
		activity = Robolectric.buildActivity(AndroidActivity.class).setup().get();
		SamsungStore.mSamsungIapHelper = null;
		SamsungStore.mIsReady = SamsungStore.mIAPListGatherComplete = SamsungStore.mIAPPurchasedGatherComplete = SamsungStore.mIsFailed = false;
		SamsungStore.mItemVOList.clear();
		SamsungStore.mInboxVOList.clear();
		PaymentMethodListActivity.paid = false;
		PaymentMethodListActivity.receipts.clear();
		settle();
		NativeCalls.clear();
	}

	/** Runs posted work and the store's tasks until the chain of tasks ends. */
	private static void settle() throws Exception {
		// Eight rounds. Each round idles the main looper, then queues a no-op on the serial
		// executor and waits for it, so every task queued earlier has finished; a chain in which
		// each task queues the next needs one round per link.
		for (int i = 0; i < 8; i++) {
			ShadowLooper.idleMainLooper();
			CountDownLatch done = new CountDownLatch(1);
			AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
			// A 30-second limit turns a stuck executor into a failure instead of a hang.
			assertTrue(done.await(30, TimeUnit.SECONDS));
		}
	}

	private static void await(BooleanSupplier condition) throws InterruptedException {
		// Polls up to 500 times at 10 ms, about five seconds, then checks once more so that a
		// timeout fails the test.
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++)
			Thread.sleep(10);
		assertTrue(condition.getAsBoolean());
	}

	private static boolean logged(String text) {
		// Matches anywhere in the message, unlike a prefix check.
		return ShadowLog.getLogsForTag("OT_ANDROID").stream().anyMatch(l -> l.msg.contains(text));
	}

	private static Object call(String name, String id) throws Exception {
		Method m = SamsungStore.class.getDeclaredMethod(name, String.class);
		m.setAccessible(true);
		return m.invoke(null, id);
	}

	/** initStore (refused by the signature check), then the account's answer, as `host result 2 -1`. */
	private void signIn() throws Exception {
		assertFalse(SamsungStore.initStore("grp", 1));
		// Request code 2 with RESULT_OK is the account answer that lets the store initialise.
		activity.onActivityResult(2, Activity.RESULT_OK, null);
		settle();
	}

	private AlertDialog clickOk() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Presses the positive button, then idles so the click's effects have run.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		return dialog;
	}

	/** Buys through the payment stand-in; its answer goes back to the activity. */
	private Intent pay(String id) throws Exception {
		// purchaseItem must succeed and start an activity for result with request code 1, carrying
		// the package name, the group "grp" and the item id.
		assertTrue((Boolean) call("purchaseItem", id));
		IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(1, started.requestCode);
		assertEquals(Arrays.asList(app.getPackageName(), "grp", id), Arrays.asList(started.intent.getStringExtra("THIRD_PARTY_NAME"),
				started.intent.getStringExtra("ITEM_GROUP_ID"), started.intent.getStringExtra("ITEM_ID")));
		// Creating the payment activity from the same intent makes it set its result; the result
		// code is stored as the resultCode extra so answer can replay it.
		Activity payment = Robolectric.buildActivity(PaymentMethodListActivity.class, started.intent).create().get();
		return shadowOf(payment).getResultIntent().putExtra("resultCode", shadowOf(payment).getResultCode());
	}

	private void answer(Intent result) throws Exception {
		// A result without a resultCode extra replays as 0.
		activity.onActivityResult(1, result.getIntExtra("resultCode", 0), result);
		settle();
	}

	@Test
	public void initStoreWithoutTheIapAppOffersTheStoreUpdate() {
		// With the IAP package removed, initStore offers a store update; OK opens its product page
		// and finishes the activity.
		shadowOf(app.getPackageManager()).removePackage("com.sec.android.iap");
		assertFalse(SamsungStore.initStore("grp", 1));
		ShadowLooper.idleMainLooper();
		assertEquals("Store update", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		clickOk();
		assertEquals("samsungapps://ProductDetail/com.sec.android.iap", shadowOf(app).getNextStartedActivity().getDataString());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void initStoreRefusesTheUnsignedIapApp() throws Exception {
		// Without the account answer no activity or dialog is started, and purchasing is refused.
		assertFalse(SamsungStore.initStore("grp", 1));
		assertNull(shadowOf(activity).getNextStartedActivityForResult());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertFalse((Boolean) call("purchaseItem", "gems_100"));
	}

	@Test
	public void beforeInitStoreLookupsAnswerFalse() throws Exception {
		assertFalse(SamsungStore.getProductDetails("gems_100"));
		assertFalse((Boolean) call("isProductPurchased", "gems_100"));
		assertFalse((Boolean) call("purchaseItem", "gems_100"));
	}

	@Test
	public void theAccountAnswerInitialisesAndLoadsTheItemsAndTheEmptyInbox() throws Exception {
		signIn();
		assertTrue(SamsungStore.mIsReady && SamsungStore.mIAPListGatherComplete && SamsungStore.mIAPPurchasedGatherComplete);
		assertEquals(2, SamsungStore.mItemVOList.size());
		// Two items are listed, and the second is no_ads.
		assertEquals("no_ads", SamsungStore.mItemVOList.get(1).getItemId());
		assertTrue(SamsungStore.mInboxVOList.isEmpty());
		assertFalse((Boolean) call("isProductPurchased", "gems_100"));
	}

	@Test
	public void anInboxOfMoreThanOnePageLoadsWhole() throws Exception {
		// All 16 receipts must end up in mInboxVOList, however many requests the store needs to
		// load them.
		for (int i = 0; i < 16; i++)
			PaymentMethodListActivity.receipts.put("p" + i, new String[] { "pay" + i, "gems_100" });
		signIn();
		assertEquals(16, SamsungStore.mInboxVOList.size());
	}

	@Test
	public void productDetailsReportAListedItemAndWarnOfAnother() throws Exception {
		signIn();
		// Both lookups return true, but only gems_100 is reported; the unknown id just logs a
		// failure. Because this arrives later, await polls for both.
		assertTrue(SamsungStore.getProductDetails("gems_100"));
		assertTrue(SamsungStore.getProductDetails("nothing"));
		await(() -> NativeCalls.of("OTAndroidSamsungFoundIAP").equals(Arrays.asList(GEMS)) && logged("Failed to find IAP with ID: nothing"));
	}

	@Test
	public void initUpgradeStatusOpensTheUpgradeUrl() throws Exception {
		// Init status -1001 shows a dialog whose OK opens the upgrade URL, and neither ready nor
		// failed is set.
		Standins.set("samsung.initStatus", "-1001");
		signIn();
		clickOk();
		assertEquals(Standins.get("samsung.upgradeUrl"), shadowOf(app).getNextStartedActivity().getDataString());
		assertFalse(SamsungStore.mIsReady || SamsungStore.mIsFailed);
	}

	@Test
	public void initFailureMarksTheStoreFailedAndAWaitingLookupGivesUp() throws Exception {
		// Init status 3 shows the failure message and marks the store failed but not ready.
		Standins.set("samsung.initStatus", "3");
		signIn();
		assertEquals("Failed to initialize the in-app purchase.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertTrue(SamsungStore.mIsFailed && !SamsungStore.mIsReady);
		// Run on this thread: once the store has failed, a details lookup reports nothing.
		new ProductDetailsThread("gems_100").run();
		assertTrue(NativeCalls.all().isEmpty());
		// The lookup runs on a daemon thread with a 5-second limit, so a lookup that never gave up
		// would fail the test rather than hang it.
		FutureTask<Object> lookup = new FutureTask<>(() -> call("isProductPurchased", "gems_100"));
		Thread thread = new Thread(lookup);
		thread.setDaemon(true);
		thread.start();
		assertEquals(false, lookup.get(5, TimeUnit.SECONDS));
	}

	@Test
	public void itemListStatusUpgradeOrErrorShowsADialogAndStillLoadsTheInbox() throws Exception {
		// List status -1001 leaves the item list incomplete while the inbox still loads, and OK
		// opens the upgrade URL.
		Standins.set("samsung.listStatus", "-1001");
		signIn();
		assertFalse(SamsungStore.mIAPListGatherComplete);
		assertTrue(SamsungStore.mIAPPurchasedGatherComplete);
		clickOk();
		assertEquals(Standins.get("samsung.upgradeUrl"), shadowOf(app).getNextStartedActivity().getDataString());
		// A later list request with status 7 shows an Error dialog and leaves the items empty.
		Standins.set("samsung.listStatus", "7");
		SamsungStore.requestListOfAvailablePurchases();
		settle();
		assertEquals("Error", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		assertTrue(SamsungStore.mItemVOList.isEmpty());
	}

	@Test
	public void purchaseStartsThePaymentWhoseRefusalOrFailureCancels() throws Exception {
		signIn();
		// An unpaid payment cancels gems_100.
		answer(pay("gems_100"));
		// RESULT_OK with STATUS_CODE 1 also cancels, naming the ITEM_ID taken from the intent.
		answer(new Intent().putExtra("resultCode", Activity.RESULT_OK).putExtra("STATUS_CODE", 1).putExtra("ITEM_ID", "no_ads"));
		// A cancelled result with an empty intent shows the Payment error dialog and cancels with
		// no item, as does a null intent.
		activity.onActivityResult(1, Activity.RESULT_CANCELED, new Intent());
		assertEquals("Payment error", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		activity.onActivityResult(1, Activity.RESULT_CANCELED, null);
		assertEquals(Arrays.asList("SamsungStore.OTAndroidSamsungTransactionCanceled(gems_100)", "SamsungStore.OTAndroidSamsungTransactionCanceled(no_ads)",
				"SamsungStore.OTAndroidSamsungTransactionCanceled()", "SamsungStore.OTAndroidSamsungTransactionCanceled()"), NativeCalls.all());
	}

	@Test
	public void aPaymentCountsOnlyOnceTheReceiptServerVerifiesItsTransaction() throws Exception {
		signIn();
		PaymentMethodListActivity.paid = true;
		Intent paid = pay("gems_100");
		String json = paid.getStringExtra("RESULT_OBJECT");
		// A changed payment id, a changed purchase id and a missing verify URL each make the
		// answer cancel, and the item stays unpurchased.
		answer(new Intent(paid).putExtra("RESULT_OBJECT", json.replace("\"mPaymentId\":\"", "\"mPaymentId\":\"other-")));
		answer(new Intent(paid).putExtra("RESULT_OBJECT", json.replace("\"mPurchaseId\":\"", "\"mPurchaseId\":\"forged-")));
		answer(new Intent(paid).putExtra("RESULT_OBJECT", json.replace("\"mVerifyUrl\"", "\"mNoUrl\"")));
		assertFalse((Boolean) call("isProductPurchased", "gems_100"));
		// Only the unaltered answer is counted as a purchase.
		answer(paid);
		List<String> calls = NativeCalls.all();
		assertEquals(Arrays.asList("SamsungStore.OTAndroidSamsungTransactionCanceled(gems_100)", "SamsungStore.OTAndroidSamsungTransactionCanceled(gems_100)",
				"SamsungStore.OTAndroidSamsungTransactionCanceled(gems_100)", "SamsungStore.OTAndroidSamsungItemPurchased(gems_100)"), calls);
		assertTrue((Boolean) call("isProductPurchased", "gems_100"));
		// After the inbox is cleared, reloading it from the store still shows gems_100 as
		// purchased.
		SamsungStore.mInboxVOList.clear();
		SamsungStore.getAllPurchasedItems();
		settle();
		assertTrue(SamsungStore.isItemPurchased("gems_100"));
	}
}
