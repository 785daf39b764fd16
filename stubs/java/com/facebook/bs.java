/*
 * Stand-in for the Facebook SDK (obfuscated name bs): the session with the sign-in service. The
 * service signs in the device's user from the settings (facebook.user.id, facebook.token; the token
 * carries the permissions in facebook.permissions); asking for more permissions shows
 * LoginActivity, whose answer comes back through the lifecycle helper (cx). The service answers
 * on the main thread after the call, as a network round trip would.
 */
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import standins.Standins;

public class bs {
	/** The request code of the permissions activity. */
	public static final int REQUEST_CODE = 64206;

	private static bs active;

	final Set<ck> callbacks = new LinkedHashSet<>();
	final List<String> permissions = new ArrayList<>();
	cp state = cp.CREATED;
	String token;
	private cg pending;

	/** The active session, or null. */
	public static bs h() {
		return active;
	}

	public static void a(bs session) {
		active = session;
	}

	/** Makes a new active session and opens it for read as the settings' user (no login UI). */
	public static bs a(ck callback) {
		final bs session = new bs();
		session.callbacks.add(callback);
		active = session;
		later(new Runnable() {
			public void run() {
				String user = Standins.get("facebook.user.id");
				String token = Standins.get("facebook.token");
				if (user == null || token == null) {
					session.set(cp.CLOSED_LOGIN_FAILED, new Exception("No user is signed in"));
					return;
				}
				session.token = token;
				session.permissions.addAll(Standins.list("facebook.permissions"));
				session.set(cp.OPENED, null);
			}
		});
		return session;
	}

	/** Whether the session is open. */
	public boolean a() {
		return state == cp.OPENED || state == cp.OPENED_TOKEN_UPDATED;
	}

	/** The access token. */
	public String d() {
		return token;
	}

	/** The permissions the token carries. */
	public List<String> e() {
		return permissions;
	}

	/** Closes an open session. */
	public void f() {
		if (a())
			set(cp.CLOSED, null);
	}

	/** Closes the session and forgets its token. */
	public void g() {
		f();
		token = null;
		permissions.clear();
	}

	/** Asks the user for more permissions; the answer comes to a(int, int, Intent). */
	public void a(cg request) {
		pending = request;
		Intent intent = new Intent(request.activity, LoginActivity.class);
		intent.putStringArrayListExtra(LoginActivity.PERMISSIONS, new ArrayList<>(request.permissions));
		request.activity.startActivityForResult(intent, REQUEST_CODE);
	}

	/** An activity result: the user's answer to the pending permissions request, if it is one. */
	void a(int requestCode, final int resultCode, Intent data) {
		final cg request = pending;
		if (requestCode != REQUEST_CODE || request == null)
			return;
		pending = null;
		later(new Runnable() {
			public void run() {
				if (resultCode == Activity.RESULT_OK) {
					permissions.addAll(request.permissions);
					set(cp.OPENED_TOKEN_UPDATED, null);
				} else {
					set(state, new Exception("Permissions declined: " + request.permissions));
				}
			}
		});
	}

	private void set(cp newState, Exception exception) {
		state = newState;
		for (ck callback : new ArrayList<>(callbacks))
			callback.a(this, newState, exception);
	}

	static void later(Runnable answer) {
		new Handler(Looper.getMainLooper()).post(answer);
	}
}
