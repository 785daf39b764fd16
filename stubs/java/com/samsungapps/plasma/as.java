/*
 * Stand-in for the Samsung Plasma store (outside code, obfuscated as com.samsungapps.plasma.as).
 * It serves the catalogue of standins.properties (samsung.items, samsung.item.ID =
 * name|price|description) with the status samsung.listStatus, and answers on the main thread as
 * the library does. Purchases are refused (status 100) unless a test sets paid; bought items are
 * kept per item group for the purchased list.
 */
package com.samsungapps.plasma;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import standins.Standins;

public class as {
	/** Set only by tests. */
	public static boolean paid;
	private static final Map<String, List<bc>> purchased = new ConcurrentHashMap<>();
	private final String group;
	private final Handler main = new Handler(Looper.getMainLooper());
	private at listener;

	public as(String itemGroupId, Activity activity) {
		group = itemGroupId;
	}

	public void a(at l) {
		listener = l;
	}

	public void a(int mode) {
		Log.i("Plasma", "store mode " + mode + " for item group " + group);
	}

	/** Requests the items start..end (from 1) of the catalogue. */
	public void a(int requestId, int start, int end) {
		int status = Integer.parseInt(Standins.get("samsung.listStatus"));
		ArrayList<n> items = new ArrayList<>();
		List<String> ids = Standins.list("samsung.items");
		for (int i = start; status == 0 && i <= Math.min(end, ids.size()); i++)
			items.add(item(ids.get(i - 1)));
		main.post(() -> listener.a(status, items));
	}

	/** Requests the purchased items start..end (from 1) of this item group. */
	public void b(int requestId, int start, int end) {
		List<bc> mine = purchased.getOrDefault(group, new ArrayList<>());
		ArrayList<bc> items = new ArrayList<>(mine.subList(Math.min(start - 1, mine.size()), Math.min(end, mine.size())));
		main.post(() -> listener.b(0, items));
	}

	/** Starts the purchase of an item: false when the store has no listener to answer. */
	public boolean a(int requestId, String itemId) {
		if (listener == null)
			return false;
		n item = item(itemId);
		main.post(() -> {
			listener.a(0);
			if (item == null) {
				listener.a(100, (bc) null);
			} else if (paid) {
				bc bought = new bc(itemId);
				purchased.computeIfAbsent(group, g -> new ArrayList<>()).add(bought);
				listener.a(0, bought);
			} else {
				listener.a(100, new bc(itemId));
			}
		});
		return true;
	}

	private static n item(String id) {
		String v = Standins.get("samsung.item." + id);
		if (v == null)
			return null;
		String[] f = (v + "||").split("\\|", -1);
		return new n(id, f[0], f[1], f[2]);
	}
}
