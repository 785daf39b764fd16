/*
 * Tests OTTwitter's OAuth flow against a local TwitterServer. A tweet or follow made before
 * authorisation is held pending while a dialog's WebView loads the server's authorize page, and
 * that page's redirect is passed to the dialog's WebViewClient to finish. setUp clears OTTwitter's
 * static twitter, ready and pending fields and sets the consumer key and secret through the
 * private setter, so each test starts unauthorised. Results are read from OTTwitter.* native
 * callbacks and from the statuses and follows lists that the server keeps.
 */
package com.AlriNia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.AlriNia.engine.NativeCalls;
import com.AlriNia.engine.TwitterHost;
import com.AlriNia.engine.TwitterServer;

import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import standins.Standins;

@RunWith(RobolectricTestRunner.class)
public class OTTwitterTest {
	private static final String SENT = "OTTwitter.OTAndroidTwitterTweetSent(true)", NOT_SENT = "OTTwitter.OTAndroidTwitterTweetSent(false)",
			FOLLOWED = "OTTwitter.OTAndroidTwitterUserFollowed(true)", NOT_FOLLOWED = "OTTwitter.OTAndroidTwitterUserFollowed(false)";

	@Before
	public void setUp() throws Exception {
		TwitterHost.install(RuntimeEnvironment.getApplication());
		Robolectric.buildActivity(AndroidActivity.class).setup();
		OTTwitter.twitter = null;
		OTTwitter.ready = false;
		OTTwitter.pendingTweet = OTTwitter.pendingUser = null;
		keys(Standins.get("twitter.consumerKey"), Standins.get("twitter.consumerSecret"));
		ShadowLooper.idleMainLooper();
		NativeCalls.clear();
	}

	@After
	public void tearDown() {
		Standins.reset();
	}

	private static void keys(String key, String secret) throws Exception {
		// The key setter is private, so it is reached by reflection; tests call it again with a
		// different secret.
		Method m = OTTwitter.class.getDeclaredMethod("setTwitterConsumerKeySecret", String.class, String.class);
		m.setAccessible(true);
		m.invoke(null, key, secret);
	}

	private static WebView dialogView() {
		// Idles first so the dialog posted by the request has been shown.
		ShadowLooper.idleMainLooper();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		return find(dialog.getWindow().getDecorView());
	}

	/**
	 * Depth-first search for the first WebView in the view tree; a matching child is searched
	 * twice, once to test it and once to return it.
	 */
	private static WebView find(View v) {
		if (v instanceof WebView)
			return (WebView) v;
		// The instanceof check runs on every pass, so a view that is not a ViewGroup skips the
		// loop and yields null.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
			if (find(((ViewGroup) v).getChildAt(i)) != null)
				return find(((ViewGroup) v).getChildAt(i));
		return null;
	}

	/** What `host browse` does: the page's redirect goes to the dialog's WebViewClient. */
	private static void browse() throws Exception {
		WebView view = dialogView();
		String url = shadowOf(view).getLastLoadedUrl();
		assertTrue(url, url.startsWith(TwitterServer.start() + "oauth/authorize?oauth_token="));
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		// Redirects are not followed, so the 302 and its Location header can be read and handed to
		// the client by hand.
		c.setInstanceFollowRedirects(false);
		assertEquals(302, c.getResponseCode());
		// A true return means the dialog's client took over the callback URL instead of loading
		// it.
		assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, c.getHeaderField("Location")));
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void tweetAuthorizesPostsDeferredThenPostsDirectly() throws Exception {
		// The first tweet only opens the dialog; nothing is reported until browse completes
		// authorisation.
		assertTrue(OTTwitter.twitterUpdateStatus("First flight"));
		ShadowLooper.idleMainLooper();
		assertTrue(NativeCalls.all().isEmpty());
		assertFalse(OTTwitter.ready);
		browse();
		assertTrue(OTTwitter.ready);
		assertEquals(Arrays.asList(SENT), NativeCalls.all());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// Once ready is true, a tweet posts straight away with no dialog.
		OTTwitter.twitterUpdateStatus("Second flight");
		ShadowLooper.idleMainLooper();
		assertEquals(Arrays.asList(SENT, SENT), NativeCalls.all());
		int n = TwitterServer.statuses.size();
		// The last two statuses on the server are this test's tweets in order.
		assertEquals(Arrays.asList("First flight", "Second flight"), TwitterServer.statuses.subList(n - 2, n));
	}

	@Test
	public void followAuthorizesThenFollowsAndUnknownNameFails() throws Exception {
		OTTwitter.twitterFollowUser("quanovel_news");
		browse();
		assertEquals(Arrays.asList(FOLLOWED), NativeCalls.all());
		assertEquals("quanovel_news", TwitterServer.follows.get(TwitterServer.follows.size() - 1));
		int n = TwitterServer.follows.size();
		// After authorisation an unknown name reports a failure, adds no follow and leaves ready
		// set.
		OTTwitter.twitterFollowUser("nobody_here");
		ShadowLooper.idleMainLooper();
		assertEquals(Arrays.asList(FOLLOWED, NOT_FOLLOWED), NativeCalls.all());
		assertEquals(n, TwitterServer.follows.size());
		assertTrue(OTTwitter.ready);
	}

	@Test
	public void wrongSecretIsTwitterErrorAndFailsPendingTweet() throws Exception {
		// With a wrong secret the pending tweet fails at once, no status is posted and ready stays
		// false.
		keys(Standins.get("twitter.consumerKey"), "wrong-secret");
		int n = TwitterServer.statuses.size();
		OTTwitter.twitterUpdateStatus("Never sent");
		ShadowLooper.idleMainLooper();
		assertEquals(Arrays.asList(NOT_SENT), NativeCalls.all());
		assertFalse(OTTwitter.ready);
		assertEquals(n, TwitterServer.statuses.size());
	}

	@Test
	public void deniedOnCallbackCancelsAndFailsPendingActions() throws Exception {
		// On a denied callback both pending actions fail, follow first and then tweet, and the
		// dialog closes.
		Standins.set("twitter.authorize", "deny");
		OTTwitter.twitterFollowUser("quanovel_news");
		OTTwitter.twitterUpdateStatus("Never sent");
		browse();
		assertEquals(Arrays.asList(NOT_FOLLOWED, NOT_SENT), NativeCalls.all());
		assertFalse(OTTwitter.ready);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void closingTheDialogOrAPageErrorFailsPendingTweet() {
		OTTwitter.twitterUpdateStatus("Never sent");
		dialogView();
		// Cancelling the dialog fails the pending tweet.
		ShadowDialog.getLatestDialog().cancel();
		ShadowLooper.idleMainLooper();
		assertEquals(Arrays.asList(NOT_SENT), NativeCalls.all());
		NativeCalls.clear();
		OTTwitter.twitterUpdateStatus("Never sent");
		WebView view = dialogView();
		// A page-load error on the authorize URL also fails the pending tweet and closes the
		// dialog.
		shadowOf(view).getWebViewClient().onReceivedError(view, -2, "host not found", shadowOf(view).getLastLoadedUrl());
		ShadowLooper.idleMainLooper();
		assertEquals(Arrays.asList(NOT_SENT), NativeCalls.all());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
