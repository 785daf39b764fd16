/*
 * Stand-in for the Facebook SDK (obfuscated name cx): the helper an activity hands its lifecycle
 * to. It makes the active session on create (restored from the saved state when there is one),
 * registers the status callback with it while the activity is resumed, saves an open session's
 * token and permissions, and hands activity results to the session.
 */
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;

public class cx {
	private static final String TOKEN = "com.facebook.token";
	private static final String PERMISSIONS = "com.facebook.permissions";

	private final ck callback;

	/** The activity is not needed: the permissions activity is started from the request's own. */
	public cx(Activity activity, ck callback) {
		this.callback = callback;
	}

	/** onCreate. */
	public void a(Bundle savedInstanceState) {
		if (bs.h() != null)
			return;
		bs session = new bs();
		if (savedInstanceState != null && savedInstanceState.getString(TOKEN) != null) {
			session.token = savedInstanceState.getString(TOKEN);
			session.permissions.addAll(savedInstanceState.getStringArrayList(PERMISSIONS));
			session.state = cp.OPENED;
		}
		bs.a(session);
	}

	/** onResume. */
	public void a() {
		if (bs.h() != null)
			bs.h().callbacks.add(callback);
	}

	/** onPause. */
	public void b() {
		if (bs.h() != null)
			bs.h().callbacks.remove(callback);
	}

	/** onSaveInstanceState. */
	public void b(Bundle outState) {
		bs session = bs.h();
		if (session != null && session.a()) {
			outState.putString(TOKEN, session.token);
			outState.putStringArrayList(PERMISSIONS, new ArrayList<>(session.permissions));
		}
	}

	/** onActivityResult; dialogCallback is for share dialogs, which this stand-in does not show. */
	public void a(int requestCode, int resultCode, Intent data, Object dialogCallback) {
		if (bs.h() != null)
			bs.h().a(requestCode, resultCode, data);
	}
}
