/*
 * Stand-in for the Fuse SDK's entry point (com.fusepowered.fuseapi.FuseAPI, ads and analytics):
 * keeps the session state, the events, the opt-out and the purchases it is given, and prints them.
 * The app keys it accepts (fuse.keys) and the notification it shows (fuse.notification, none when
 * empty) come from stubs/standins.properties.
 */
package com.fusepowered.fuseapi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

import com.fusepowered.util.FuseCallback;
import com.fusepowered.util.VerifiedPurchase;

import java.util.ArrayList;
import java.util.List;

import standins.Standins;

public final class FuseAPI {
	/** none, started, suspended or ended. */
	public static String session = "none";
	public static final List<String> events = new ArrayList<>();
	public static final List<String> purchases = new ArrayList<>();
	public static int optOut;

	private FuseAPI() {
	}

	public static void startSession(String key, Activity activity, Context context, FuseCallback callback) {
		if (Standins.list("fuse.keys").contains(key)) {
			state("started");
			callback.sessionStartReceived();
		} else {
			print("unknown app key " + key);
			callback.sessionLoginError(1);
		}
	}

	public static void endSession() {
		state("ended");
	}

	public static void suspendSession() {
		if (session.equals("started"))
			state("suspended");
	}

	public static void resumeSession(Context context) {
		if (session.equals("suspended"))
			state("started");
	}

	public static void userOptOut(int value) {
		optOut = value;
		print("opt-out " + value);
	}

	public static void registerEvent(String name) {
		events.add(name);
		print("event " + name);
	}

	public static void registerInAppPurchase(VerifiedPurchase purchase) {
		purchases.add(purchase.toString());
		print("purchase " + purchase);
	}

	/** Shows the pending notification, if any, in a dialog made by the app's builder. */
	public static void displayNotifications(AlertDialog.Builder builder) {
		String text = Standins.get("fuse.notification");
		print("notifications: " + (text == null ? "none" : text));
		if (text != null)
			builder.setMessage(text).setPositiveButton(android.R.string.ok, null).show();
	}

	private static void state(String s) {
		session = s;
		print("session " + s);
	}

	private static void print(String s) {
		System.out.println("fuse: " + s);
	}
}
