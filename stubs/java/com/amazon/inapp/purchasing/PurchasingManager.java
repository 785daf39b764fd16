/*
 * Stand-in for the Amazon In-App Purchasing SDK's PurchasingManager (com.amazon.inapp.purchasing),
 * not project code. It serves the user id (amazon.userId), the catalogue (amazon.item.<sku>=
 * TYPE|title|description|price) and the page size of purchase updates (amazon.pageSize) of
 * stubs/standins.properties. Each request returns its request id at once; its response is posted
 * to the observer's main thread, as the SDK delivers it. Purchases answer unpaid (FAILED); only
 * test code may set testPaid, and then a purchase succeeds and joins the user's purchase history,
 * which purchase updates serve page by page.
 */
package com.amazon.inapp.purchasing;

import android.os.Handler;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Consumer;

import standins.Standins;

public final class PurchasingManager {
	/** Tests only: purchases of catalogue items succeed. Nothing in the program or the settings sets it. */
	public static boolean testPaid;

	private static BasePurchasingObserver observer;
	private static final Map<String, List<Receipt>> history = new HashMap<String, List<Receipt>>();

	private PurchasingManager() {
	}

	public static void registerObserver(BasePurchasingObserver o) {
		observer = o;
		final boolean sandbox = Boolean.parseBoolean(Standins.get("amazon.sandbox", "false"));
		respond(r -> r.onSdkAvailable(sandbox));
	}

	public static String initiateGetUserIdRequest() {
		final String id = UUID.randomUUID().toString(), user = Standins.get("amazon.userId");
		respond(r -> r.onGetUserIdResponse(new GetUserIdResponse(id,
				user == null ? GetUserIdResponse.GetUserIdRequestStatus.FAILED : GetUserIdResponse.GetUserIdRequestStatus.SUCCESSFUL, user)));
		return id;
	}

	/** FAILED when the catalogue holds none of the SKUs; else the items it holds. */
	public static String initiateItemDataRequest(Set<String> skus) {
		final String id = UUID.randomUUID().toString();
		final Map<String, Item> items = new HashMap<String, Item>();
		for (String sku : skus)
			if (item(sku) != null)
				items.put(sku, item(sku));
		respond(r -> r.onItemDataResponse(new ItemDataResponse(id,
				items.isEmpty() ? ItemDataResponse.ItemDataRequestStatus.FAILED : ItemDataResponse.ItemDataRequestStatus.SUCCESSFUL, items)));
		return id;
	}

	public static String initiatePurchaseRequest(String sku) {
		final String id = UUID.randomUUID().toString(), user = Standins.get("amazon.userId");
		Item item = item(sku);
		final Receipt receipt = testPaid && user != null && item != null ? new Receipt(sku, item.getItemType(),
				item.getItemType() == Item.ItemType.SUBSCRIPTION ? "from " + new Date() : null, false) : null;
		if (receipt != null)
			history(user).add(receipt);
		respond(r -> r.onPurchaseResponse(new PurchaseResponse(id, user,
				receipt == null ? PurchaseResponse.PurchaseRequestStatus.FAILED : PurchaseResponse.PurchaseRequestStatus.SUCCESSFUL, receipt)));
		return id;
	}

	/** The user's receipts from offset on, at most amazon.pageSize of them; FAILED with no user. */
	public static String initiatePurchaseUpdatesRequest(Offset offset) {
		final String id = UUID.randomUUID().toString(), user = Standins.get("amazon.userId");
		List<Receipt> all = user == null ? new ArrayList<Receipt>() : history(user);
		int end = Math.min(all.size(), offset.position + Integer.parseInt(Standins.get("amazon.pageSize", "100")));
		final PurchaseUpdatesResponse response = new PurchaseUpdatesResponse(id, user,
				user == null ? PurchaseUpdatesResponse.PurchaseUpdatesRequestStatus.FAILED : PurchaseUpdatesResponse.PurchaseUpdatesRequestStatus.SUCCESSFUL,
				new LinkedHashSet<Receipt>(all.subList(Math.min(offset.position, end), end)), new LinkedHashSet<String>(), new Offset(end), end < all.size());
		respond(r -> r.onPurchaseUpdatesResponse(response));
		return id;
	}

	private static Item item(String sku) {
		String v = Standins.get("amazon.item." + sku);
		if (v == null)
			return null;
		String[] f = v.split("\\|", 4);
		return new Item(sku, Item.ItemType.valueOf(f[0]), f[1], f[2], f[3]);
	}

	private static List<Receipt> history(String user) {
		if (!history.containsKey(user))
			history.put(user, new ArrayList<Receipt>());
		return history.get(user);
	}

	/** Posts the response to the registered observer's main thread; with none registered it is lost. */
	private static void respond(final Consumer<BasePurchasingObserver> response) {
		final BasePurchasingObserver o = observer;
		if (o != null)
			new Handler(o.context.getMainLooper()).post(() -> response.accept(o));
	}
}
