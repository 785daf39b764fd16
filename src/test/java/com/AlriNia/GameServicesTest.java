/*
 * Robolectric tests for GameServices covering Play Games sign-in, achievements, leaderboards, the
 * games screens and push messages, judged by the state it reports and the calls NativeCalls
 * records. Each test clears the static helper and recorded calls, installs GmsHost on the
 * application and sets the games app id metadata before building the activity. Sign-in needs
 * resolution: starting the activity launches a request for result with code 9001, which the tests
 * answer through onActivityResult. Static methods are called by name through reflection, and the
 * main looper is idled after calls whose results are posted.
 */
package com.AlriNia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.PowerManager;

import com.AlriNia.engine.GmsHost;
import com.AlriNia.engine.Meta;
import com.AlriNia.engine.NativeCalls;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPowerManager;

@RunWith(RobolectricTestRunner.class)
public class GameServicesTest {
	private static final String LB = "lb_high_scores";
	private ActivityController<AndroidActivity> controller;

	@Before
	public void setUp() {
		// The helper is static, so it is cleared to make each test build its own.
		GameServices.mGooglePlayHelper = null;
		NativeCalls.clear();
		GmsHost.install(RuntimeEnvironment.getApplication());
		Meta.set("com.google.android.gms.games.APP_ID", "123456789012");
	}

	private void start() {
		controller = Robolectric.buildActivity(AndroidActivity.class).setup();
		ShadowLooper.idleMainLooper();
	}

	/**
	 * Matches by name only and invokes the first method found; args must fit that method's
	 * parameters.
	 */
	private static Object call(String name, Object... args) throws Exception {
		for (Method m : GameServices.class.getDeclaredMethods())
			if (m.getName().equals(name)) {
				m.setAccessible(true);
				return m.invoke(null, args);
			}
		throw new NoSuchMethodException(name);
	}

	private static Object callIdle(String name, Object... args) throws Exception {
		Object r = call(name, args);
		ShadowLooper.idleMainLooper();
		return r;
	}

	/** Request codes of the activities started for result since the last look. */
	private List<Integer> startedForResult() {
		List<Integer> codes = new ArrayList<>();
		ShadowActivity.IntentForResult i;
		// Each read takes the request off the shadow's queue, so a later call returns only newer
		// requests; a bare call discards earlier ones.
		while ((i = shadowOf(controller.get()).getNextStartedActivityForResult()) != null)
			codes.add(i.requestCode);
		return codes;
	}

	private void answer(int resultCode) {
		// Answers the sign-in resolution with code 9001 and no data, then idles so the connection
		// result is delivered.
		controller.get().onActivityResult(9001, resultCode, null);
		ShadowLooper.idleMainLooper();
	}

	private void signIn() {
		start();
		startedForResult();
		answer(Activity.RESULT_OK);
		// Leaves a signed-in player with the resolution request consumed and NativeCalls empty, so
		// tests see only their own calls.
		NativeCalls.clear();
	}

	@Test
	public void signInNeedsResolutionAndSignOutForgetsIt() throws Exception {
		start();
		// With no signed-in player, starting launches exactly one resolution request, and the
		// player stays signed out until it is answered.
		assertEquals(Collections.singletonList(9001), startedForResult());
		assertEquals(false, call("isGooglePlaySignedIn"));
		NativeCalls.clear();
		answer(Activity.RESULT_OK);
		assertEquals(Arrays.asList("GameServices.OTAndroidGooglePlayGamesLoggedIn()"), NativeCalls.of("OTAndroidGooglePlayGamesLoggedIn"));
		assertEquals(true, call("isGooglePlaySignedIn"));
		callIdle("googlePlayUserSignOut");
		assertEquals(false, call("isGooglePlaySignedIn"));
		// After sign-out, init asks for resolution again instead of reconnecting on its own.
		callIdle("googlePlayInit");
		assertEquals(Collections.singletonList(9001), startedForResult());
		assertEquals(false, call("isGooglePlaySignedIn"));
	}

	@Test
	public void refusedResolutionLeavesSignedOutUntilUserSignsIn() throws Exception {
		start();
		startedForResult();
		NativeCalls.clear();
		// A canceled resolution leaves the player signed out with no logged-in call; an explicit
		// googlePlayUserSignIn then starts a new request.
		answer(Activity.RESULT_CANCELED);
		assertEquals(false, call("isGooglePlaySignedIn"));
		assertTrue(NativeCalls.of("OTAndroidGooglePlayGamesLoggedIn").isEmpty());
		callIdle("googlePlayUserSignIn");
		assertEquals(Collections.singletonList(9001), startedForResult());
		answer(Activity.RESULT_OK);
		assertEquals(1, NativeCalls.of("OTAndroidGooglePlayGamesLoggedIn").size());
		assertEquals(true, call("isGooglePlaySignedIn"));
	}

	@Test
	public void signedInPlayerReconnectsOnStart() throws Exception {
		signIn();
		// Stopping disconnects; starting again reconnects without a new resolution, and because
		// signIn cleared NativeCalls the one logged-in call comes from the reconnect.
		controller.pause().stop();
		assertEquals(false, call("isGooglePlaySignedIn"));
		controller.start();
		ShadowLooper.idleMainLooper();
		assertEquals(true, call("isGooglePlaySignedIn"));
		assertEquals(1, NativeCalls.of("OTAndroidGooglePlayGamesLoggedIn").size());
		assertTrue(startedForResult().isEmpty());
	}

	@Test
	public void availabilityFollowsThePlayServicesPackage() throws Exception {
		start();
		assertEquals(true, call("isGooglePlayAvailable"));
		// Removing the Play Services package turns availability false, and sign-in then starts no
		// request.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).removePackage("com.google.android.gms");
		assertEquals(false, call("isGooglePlayAvailable"));
		startedForResult();
		callIdle("googlePlayUserSignIn");
		assertTrue(startedForResult().isEmpty());
		assertEquals(false, call("isGooglePlaySignedIn"));
	}

	@Test
	public void achievementsAndScoresNeedSignIn() throws Exception {
		// Before start, and again before the resolution is answered, all three return false; after
		// sign-in unlock and submit return true.
		assertEquals(false, call("unlockAchievement", "ach_first_win"));
		assertEquals(false, call("submitLeaderboardScore", LB, 100L));
		assertEquals(false, call("getTopLeaderboardScores", LB, 10, false, false));
		start();
		assertEquals(false, call("unlockAchievement", "ach_first_win"));
		assertEquals(false, call("submitLeaderboardScore", LB, 100L));
		assertEquals(false, call("getTopLeaderboardScores", LB, 10, false, false));
		startedForResult();
		answer(Activity.RESULT_OK);
		assertEquals(true, call("unlockAchievement", "ach_first_win"));
		assertEquals(true, call("submitLeaderboardScore", LB, 100L));
	}

	@Test
	public void topScoresComeBackRankedPerCollection() throws Exception {
		signIn();
		call("submitLeaderboardScore", LB, 2000L);
		// Asking for 3 entries returns the top three by score, with the submitted 2000 ranked
		// second between 5000 and 1500; each call gives a flag, leaderboard id, name, rank,
		// formatted score and raw score.
		assertEquals(true, callIdle("getTopLeaderboardScores", LB, 3, false, false));
		assertEquals(Arrays.asList(
				"GameServices.OTAndroidGooglePlayGamesLeaderboardResults(false, lb_high_scores, Rival Two, 1, 5,000, 5000)",
				"GameServices.OTAndroidGooglePlayGamesLeaderboardResults(false, lb_high_scores, Alri Player, 2, 2,000, 2000)",
				"GameServices.OTAndroidGooglePlayGamesLeaderboardResults(false, lb_high_scores, Friend One, 3, 1,500, 1500)"),
				NativeCalls.of("OTAndroidGooglePlayGamesLeaderboardResults"));
		NativeCalls.clear();
		// With both flags true only two entries come back although 10 are asked for: Rival Two is
		// absent, ranks restart at 1 and the leading field is true.
		assertEquals(true, callIdle("getTopLeaderboardScores", LB, 10, true, true));
		assertEquals(Arrays.asList(
				"GameServices.OTAndroidGooglePlayGamesLeaderboardResults(true, lb_high_scores, Alri Player, 1, 2,000, 2000)",
				"GameServices.OTAndroidGooglePlayGamesLeaderboardResults(true, lb_high_scores, Friend One, 2, 1,500, 1500)"),
				NativeCalls.of("OTAndroidGooglePlayGamesLeaderboardResults"));
	}

	@Test
	public void errorStatusOrNoLeaderboardSendsNoScores() throws Exception {
		signIn();
		// For each flag value, an unknown leaderboard and a request whose result is still queued
		// when onStop disconnects both yield no results; the second call is deliberately not
		// idled.
		for (boolean today : new boolean[] { true, false }) {
			assertEquals(true, callIdle("getTopLeaderboardScores", "lb_unknown", 10, today, false));
			assertEquals(true, call("getTopLeaderboardScores", LB, 10, today, false));
			GameServices.onStop(); // disconnected before the scores arrive
			ShadowLooper.idleMainLooper();
			GameServices.onStart();
			ShadowLooper.idleMainLooper();
		}
		assertTrue(NativeCalls.of("OTAndroidGooglePlayGamesLeaderboardResults").isEmpty());
	}

	@Test
	public void gamesScreensStartForResultOnlyWhenSignedIn() throws Exception {
		start();
		startedForResult();
		call("googlePlayShowLeaderboards");
		call("googlePlayShowLeaderboard", LB);
		call("googlePlayShowAchievements");
		// Before sign-in none of the three screens starts anything.
		assertTrue(startedForResult().isEmpty());
		answer(Activity.RESULT_OK);
		call("googlePlayShowLeaderboards");
		call("googlePlayShowLeaderboard", LB);
		call("googlePlayShowAchievements");
		// Once signed in, the leaderboard list and achievements start with 5001 and a single
		// leaderboard with 10001, in call order.
		assertEquals(Arrays.asList(5001, 10001, 5001), startedForResult());
	}

	@Test
	public void pushReachesNativeWhileAppRunsAndAlwaysReleasesWakeLock() {
		start();
		// A push while the activity runs reaches native code once with the message in its data,
		// and the wake lock is not held afterwards.
		GmsHost.push(RuntimeEnvironment.getApplication(), Collections.singletonMap("message", "Hello"));
		List<String> got = NativeCalls.of("GotGoogleCloudMessage");
		assertEquals(1, got.size());
		assertTrue(got.get(0), got.get(0).contains("message=Hello"));
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
		// The send_error and deleted_messages types leave the wake lock released and, per the
		// final count, add no native call.
		for (String type : new String[] { "send_error", "deleted_messages" }) {
			GmsHost.push(RuntimeEnvironment.getApplication(), Collections.singletonMap("message_type", type));
			assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
		}
		controller.pause().stop().destroy();
		// After the activity is destroyed a late message never reaches native code, yet the wake
		// lock is still released.
		GmsHost.push(RuntimeEnvironment.getApplication(), Collections.singletonMap("message", "Late"));
		PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
		assertFalse(lock.isHeld());
		assertEquals(1, NativeCalls.of("GotGoogleCloudMessage").size());
	}
}
