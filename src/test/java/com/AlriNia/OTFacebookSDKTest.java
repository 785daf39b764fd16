/*
 * Checks the Facebook bridge OTFacebookSDK under Robolectric. Each test triggers login, logout or
 * a publish request, then compares the OTFacebookSDK.* native callbacks in NativeCalls, the posts
 * in Request.posts and the installs in com.facebook.d.installs. setUp resets the private
 * pendingAction to NONE and builds a fresh activity, so no deferred action carries over between
 * tests. Standins keys such as facebook.user.id, facebook.token and facebook.permissions change
 * how login and requests answer, and tearDown resets them.
 */
package com.AlriNia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;

import com.AlriNia.engine.NativeCalls;
import com.facebook.Request;
import com.facebook.bs;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLooper;

import standins.Standins;

@RunWith(RobolectricTestRunner.class)
public class OTFacebookSDKTest {
	/**
	 * Expected callback for a successful login, carrying the token these tests' logins return.
	 */
	private static final String TOKEN = "OTFacebookSDK.FacebookHasLoggedIn(EAAB-standin-token-100004017)";
	private ActivityController<AndroidActivity> controller;

	@Before
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void setUp() throws Exception {
		bs.a((bs) null);
		Field pending = OTFacebookSDK.class.getDeclaredField("pendingAction");
		pending.setAccessible(true);
		// The enum type of pendingAction is not named here, so a raw Enum.valueOf on the field's
		// own type picks its NONE constant; this is why the unchecked and rawtypes warnings are
		// suppressed.
		pending.set(null, Enum.valueOf((Class) pending.getType(), "NONE"));
		controller = Robolectric.buildActivity(AndroidActivity.class).setup();
		ShadowLooper.idleMainLooper();
		NativeCalls.clear();
	}

	@After
	public void tearDown() {
		Standins.reset();
	}

	private static List<String> facebook() {
		// Idles the main looper first so posted callbacks have run, then keeps only calls with the
		// OTFacebookSDK. prefix.
		ShadowLooper.idleMainLooper();
		List<String> calls = new ArrayList<>();
		for (String call : NativeCalls.all())
			if (call.startsWith("OTFacebookSDK."))
				calls.add(call);
		return calls;
	}

	@Test
	public void loginOpensSessionAndReportsUser() {
		OTFacebookSDK.login();
		assertEquals(Arrays.asList(TOKEN, "OTFacebookSDK.FacebookHasUserDetails(100004017, Robin Player)"), facebook());
	}

	@Test
	public void loginWithoutUserFailsAndRefusedMeRequestFails() {
		// With no user id, login reports FacebookLogInFailed alone.
		Standins.set("facebook.user.id", null);
		OTFacebookSDK.login();
		assertEquals(Arrays.asList("OTFacebookSDK.FacebookLogInFailed()"), facebook());
		Standins.reset();
		NativeCalls.clear();
		OTFacebookSDK.login();
		// Running just one task lets the token callback arrive before the token is revoked, so the
		// later user request sees the revoked token and reports FacebookBasicUserDataFailed.
		shadowOf(Looper.getMainLooper()).runOneTask();
		Standins.set("facebook.token", "revoked");
		assertEquals(Arrays.asList(TOKEN, "OTFacebookSDK.FacebookBasicUserDataFailed()"), facebook());
	}

	@Test
	public void logoutClosesOpenSessionOnly() {
		OTFacebookSDK.login();
		facebook();
		NativeCalls.clear();
		assertTrue(OTFacebookSDK.logout());
		assertEquals(Arrays.asList("OTFacebookSDK.FacebookLoggedOut()"), facebook());
		// With no open session left, a second logout returns false.
		assertFalse(OTFacebookSDK.logout());
	}

	@Test
	public void statusWhenLoggedOutLogsInThenPostsAfterPermissionGrant() {
		OTFacebookSDK.requestPostStatusUpdate("Level 3 cleared");
		// The read login's token has no publish_actions yet: failure now, the post stays pending.
		assertEquals(Arrays.asList(TOKEN, "OTFacebookSDK.FacebookPublishActionResult(false)",
				"OTFacebookSDK.FacebookHasUserDetails(100004017, Robin Player)"), facebook());
		// With the session now open, the request asks for the publish permission through an
		// activity for result using bs.REQUEST_CODE.
		OTFacebookSDK.requestPostStatusUpdate("Level 3 cleared");
		Activity activity = controller.get();
		IntentForResult ask = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(bs.REQUEST_CODE, ask.requestCode);
		// Returning RESULT_OK grants the permission, and the pending post goes to me/feed.
		shadowOf(activity).receiveResult(ask.intent, Activity.RESULT_OK, null);
		assertTrue(facebook().contains("OTFacebookSDK.FacebookPublishActionResult(true)"));
		assertEquals("me/feed: Level 3 cleared", Request.posts.get(Request.posts.size() - 1));
	}

	@Test
	public void actionWithoutSessionStaysPendingUntilLogin() {
		// The login token already carries publish_actions, so later posts need no permission
		// request.
		Standins.set("facebook.permissions", "publish_actions");
		OTFacebookSDK.login();
		facebook();
		OTFacebookSDK.logout();
		NativeCalls.clear();
		int posts = Request.posts.size();
		OTFacebookSDK.requestPostStatusUpdate("Boss beaten");
		// With no session the post fails at once but stays pending.
		assertEquals(Arrays.asList("OTFacebookSDK.FacebookPublishActionResult(false)"), facebook());
		OTFacebookSDK.login();
		assertTrue(facebook().contains("OTFacebookSDK.FacebookPublishActionResult(true)"));
		// Only the one post after the count taken before is compared, since Request.posts keeps
		// earlier tests' entries.
		assertEquals(Arrays.asList("me/feed: Boss beaten"), Request.posts.subList(posts, Request.posts.size()));
	}

	@Test
	public void photoIsPostedToMePhotos() {
		Standins.set("facebook.permissions", "publish_actions");
		OTFacebookSDK.login();
		facebook();
		NativeCalls.clear();
		OTFacebookSDK.requestPostPhoto();
		assertEquals(Arrays.asList("OTFacebookSDK.FacebookPublishActionResult(true)"), facebook());
		assertEquals("me/photos: picture", Request.posts.get(Request.posts.size() - 1));
	}

	@Test
	public void publishInstallIsRecorded() {
		// Earlier entries are counted first because the install list is shared across tests.
		int installs = com.facebook.d.installs.size();
		OTFacebookSDK.publishInstall("1234");
		assertEquals(Arrays.asList("com.AlriNia"), com.facebook.d.installs.subList(installs, installs + 1));
	}

	@Test
	public void lifecycleKeepsSessionAcrossRecreation() {
		assertFalse(bs.h().a());
		OTFacebookSDK.login();
		facebook();
		Bundle saved = new Bundle();
		// Runs the full teardown lifecycle with state saved into the Bundle.
		controller.pause().saveInstanceState(saved).stop().destroy();
		bs.a((bs) null);
		// The recreated activity starts from the saved Bundle; logout then still reports
		// FacebookLoggedOut, so the login carried across recreation.
		controller = Robolectric.buildActivity(AndroidActivity.class).setup(saved);
		assertTrue(bs.h().a());
		NativeCalls.clear();
		assertTrue(OTFacebookSDK.logout());
		assertEquals(Arrays.asList("OTFacebookSDK.FacebookLoggedOut()"), facebook());
	}
}
