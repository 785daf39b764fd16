package com.AlriNia;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.net.wifi.WifiManager;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

import com.AlriNia.engine.ActivityHost;
import com.AlriNia.engine.CrashReportServer;
import com.AlriNia.engine.Meta;
import com.AlriNia.engine.NativeCalls;
import com.AlriNia.engine.ShadowMulticastLock;

import ly.count.android.api.Countly;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMulticastLock.class)
public class AndroidActivityTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private ActivityController<AndroidActivity> ctl;
	private AndroidActivity act;

	@Before
	public void start() {
		ShadowLog.stream = System.out; // DEBUG
		NativeCalls.clear();
		ctl = Robolectric.buildActivity(AndroidActivity.class).setup();
		act = ctl.get();
	}

	@After
	public void reset() {
		AndroidActivity.usingCountly = false;
	}

	/** A static of AndroidActivity, called as the engine does. */
	private static Object call(String name, Object... args) throws Exception {
		for (Method m : AndroidActivity.class.getDeclaredMethods())
			if (m.getName().equals(name) && m.getParameterCount() == args.length) {
				m.setAccessible(true);
				return m.invoke(null, args);
			}
		throw new NoSuchMethodException(name);
	}

	private static List<String> natives(String prefix) {
		List<String> out = new ArrayList<>();
		for (String c : NativeCalls.all())
			if (c.startsWith(prefix))
				out.add(c);
		return out;
	}

	private static boolean logged(String text) {
		for (ShadowLog.LogItem l : ShadowLog.getLogsForTag("OT_ANDROID"))
			if (l.msg.contains(text))
				return true;
		return false;
	}

	@Test
	public void startHandsInitValuesToEngineAndMakesGlView() throws Exception {
		String init = NativeCalls.of("OTAndroidInit").get(0);
		assertTrue(init, init.startsWith("AndroidActivity.OTAndroidInit(" + app.getApplicationInfo().sourceDir + ", "));
		assertTrue(init, init.endsWith(", " + Runtime.getRuntime().availableProcessors() + ", " + act.getFilesDir() + ", "
				+ Build.DEVICE + ", " + Build.MODEL + ", null)"));
		assertEquals(2, AndroidJavaSurfaceView.GLESversion);
		assertSame(act.surfaceView, ((ViewGroup) act.findViewById(android.R.id.content)).getChildAt(0));
		Class<?>[] egl = { EglConfigChooser.class, EglContextFactory.class, EglWindowSurfaceFactory.class };
		String[] fields = { "mEGLConfigChooser", "mEGLContextFactory", "mEGLWindowSurfaceFactory" };
		for (int i = 0; i < 3; i++) {
			Field f = GLSurfaceView.class.getDeclaredField(fields[i]);
			f.setAccessible(true);
			assertEquals(egl[i], f.get(act.surfaceView).getClass());
		}
	}

	@Test
	public void lifecycleReachesEngineAndForwarders() {
		assertTrue(GcmIntentService.appRunning);
		assertTrue(logged("FacebookSDK - onCreate called"));
		NativeCalls.clear();
		Bundle saved = new Bundle();
		ctl.pause().saveInstanceState(saved).stop().restart().start().resume();
		act.onActivityResult(5, 0, null);
		ctl.pause().stop().destroy();
		assertEquals(Arrays.asList("AndroidActivity.OTAndroidonPause()", "AndroidActivity.OTAndroidonSaveInstanceState()",
				"AndroidActivity.OTAndroidonResume()", "AndroidActivity.OTAndroidonPause()", "AndroidActivity.OTAndroidShutDown()"),
				natives("AndroidActivity."));
		for (String s : new String[] { "Facebook: onPause", "Fuse: Suspending session", "Facebook: onSaveInstanceState",
				"Facebook: onResume", "Fuse: Resuming session", "Facebook: onActivityResult - data is null", "Facebook: onDestroy" })
			assertTrue(s, logged(s));
		assertFalse(GcmIntentService.appRunning);
		NativeCalls.clear();
		Robolectric.buildActivity(AndroidActivity.class).setup(saved);
		assertEquals(1, NativeCalls.of("OTAndroidonRestoreInstanceState").size());
	}

	@Test
	public void deviceQueries() throws Exception {
		String cpu = (String) call("getCpuInfo");
		List<String> lines = Files.readAllLines(new File("/proc/cpuinfo").toPath());
		assertTrue(cpu.startsWith("abi: " + Build.CPU_ABI + "\n" + lines.get(0) + "\n"));
		boolean neon = false;
		for (String l : lines)
			neon |= l.toLowerCase().contains("features") && l.toLowerCase().contains("neon");
		assertEquals(neon, call("doesSupportNEON"));
		Locale.setDefault(Locale.GERMANY);
		assertEquals("DE", call("getLocaleCountryCode"));
		assertEquals("Deutschland", call("getLocaleCountryName"));
		Locale.setDefault(Locale.US);
		assertEquals("1.0", AndroidActivity.getVersionName());
		assertEquals(1, AndroidActivity.getVersionCode());
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 600, 500);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 300, 200, 100);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		long block = ShadowStatFs.BLOCK_SIZE;
		assertEquals(1000 * block, AndroidActivity.getTotalInternalMemorySize());
		assertEquals(500 * block, AndroidActivity.getAvailableInternalMemorySize());
		assertEquals(300 * block, AndroidActivity.getTotalExternalMemorySize());
		assertEquals(100 * block, AndroidActivity.getAvailableExternalMemorySize());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		assertEquals(0, AndroidActivity.getAvailableExternalMemorySize() + AndroidActivity.getTotalExternalMemorySize());
		shadowOf(act.getWindowManager().getDefaultDisplay()).setXdpi(240.5f);
		shadowOf(act.getWindowManager().getDefaultDisplay()).setYdpi(160.5f);
		assertEquals(240.5f, AndroidActivity.getScreenPixelsPerInchX(), 0);
		assertEquals(160.5f, AndroidActivity.getScreenPixelsPerInchY(), 0);
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, net(ConnectivityManager.TYPE_WIFI, true));
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, net(ConnectivityManager.TYPE_MOBILE, false));
		assertEquals(1, call("getWifiMobileConnectivity"));
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, net(ConnectivityManager.TYPE_MOBILE, true));
		assertEquals(2, call("getWifiMobileConnectivity"));
		shadowOf(AccountManager.get(app)).addAccount(new Account("someone@example.com", "com.other"));
		assertNull(call("getEmail", act));
		shadowOf(AccountManager.get(app)).addAccount(new Account("player@example.com", "com.google"));
		assertEquals("player@example.com", call("getEmail", act));
		assertFalse(AndroidActivity.doesGoogleGamesIDExist());
		Meta.set("com.google.android.gms.games.APP_ID", "1234");
		assertTrue(AndroidActivity.doesGoogleGamesIDExist());
	}

	private static NetworkInfo net(int type, boolean available) {
		return ShadowNetworkInfo.newInstance(available ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
				type, 0, available, available);
	}

	@Test
	public void keysAndTouchesReachEngine() {
		act.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
		act.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A));
		assertEquals(Arrays.asList("AndroidActivity.OTAndroidOnKeyDown(29, a)", "AndroidActivity.OTAndroidOnKeyUp(29)"),
				natives("AndroidActivity.OTAndroidOnKey"));
		KeyEvent volume = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP);
		assertFalse(act.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, volume));
		assertTrue(act.onKeyDown(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
		touch(MotionEvent.ACTION_DOWN, 1);
		touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2);
		touch(MotionEvent.ACTION_MOVE, 2);
		touch(MotionEvent.ACTION_POINTER_UP, 2);
		assertEquals(Arrays.asList("AndroidJavaSurfaceView.OTAndroidTouch(0, 0, 10.0, 20.0)",
				"AndroidJavaSurfaceView.OTAndroidTouch(0, 1, 11.0, 21.0)", "AndroidJavaSurfaceView.OTAndroidTouch(2, 0, 10.0, 20.0)",
				"AndroidJavaSurfaceView.OTAndroidTouch(2, 1, 11.0, 21.0)", "AndroidJavaSurfaceView.OTAndroidTouch(1, 0, 10.0, 20.0)"),
				NativeCalls.of("OTAndroidTouch"));
	}

	/** Pointer i (id i) at (10 + i, 20 + i). */
	private void touch(int action, int n) {
		MotionEvent.PointerProperties[] p = new MotionEvent.PointerProperties[n];
		MotionEvent.PointerCoords[] c = new MotionEvent.PointerCoords[n];
		for (int i = 0; i < n; i++) {
			p[i] = new MotionEvent.PointerProperties();
			p[i].id = i;
			c[i] = new MotionEvent.PointerCoords();
			c[i].x = 10 + i;
			c[i].y = 20 + i;
		}
		act.surfaceView.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, n, p, c, 0, 0, 1, 1, 0, 0, 0, 0));
	}

	@Test
	public void dialogsReportTheChosenButton() throws Exception {
		call("showPopUpMessageOK", 7, "Title", "Message", "OK");
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(d.isShowing());
		assertEquals("Message", shadowOf(d).getMessage().toString());
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		call("showPopUpMessageOKCancel", 8, "Title", "Sure?", "Yes", "No");
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		call("showPopUpMessageOKCancel", 9, "Title", "Sure?", "Yes", "No");
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList("AndroidActivity.OTAndroidDialogOption(7, 0)", "AndroidActivity.OTAndroidDialogOption(8, 0)",
				"AndroidActivity.OTAndroidDialogOption(9, 1)"), NativeCalls.of("OTAndroidDialogOption"));
		assertFalse(d.isShowing());
	}

	@Test
	public void browserAndMarket() throws Exception {
		call("openWebBrowser", "http://127.0.0.1:9/page", false, false, "Close");
		Intent view = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://127.0.0.1:9/page", view.getDataString());
		call("openWebBrowser", "http://127.0.0.1:9/news", true, true, "Close");
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		WebView wv = (WebView) shadowOf(d).getView();
		assertEquals("http://127.0.0.1:9/news", shadowOf(wv).getLastLoadedUrl());
		assertTrue(shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, "http://127.0.0.1:9/story"));
		assertEquals("http://127.0.0.1:9/story", shadowOf(wv).getLastLoadedUrl());
		assertEquals("Close", d.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
		assertEquals(true, call("openMarket", "com.example.game"));
		assertEquals("market://details?id=com.example.game", shadowOf(app).getNextStartedActivity().getDataString());
		assertEquals(true, call("openMarketForThisPackage"));
		assertEquals("market://details?id=com.AlriNia", shadowOf(app).getNextStartedActivity().getDataString());
		shadowOf(app).checkActivities(true);
		assertEquals(false, call("openMarket", "com.example.game"));
		assertEquals(false, call("openMarketForThisPackage"));
	}

	@Test
	public void photosAreCopiedAndScanned() throws Exception {
		File src = new File(app.getFilesDir(), "shot.png");
		Files.write(src.toPath(), new byte[] { 1, 2, 3 });
		assertEquals(true, call("saveFileToPhotos", "Game", "one.png", src.getPath()));
		File dst = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Game/one.png");
		assertArrayEquals(new byte[] { 1, 2, 3 }, Files.readAllBytes(dst.toPath()));
		assertEquals(false, call("saveFileToPhotos", "Game", "two.png", src.getPath() + ".missing"));
		String path = (String) call("saveFileToPhotos_startCopy", "Album", "three.png", src.getPath());
		assertEquals(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Album/three.png"),
				new File(path));
		assertTrue(new File(path).getParentFile().isDirectory());
		assertEquals(true, call("saveFileToPhotos_complete", path));
		List<String> scanned = new ArrayList<>();
		for (Intent i : shadowOf(app).getBroadcastIntents())
			if (Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(i.getAction()))
				scanned.add(i.getData().getPath());
		assertEquals(Arrays.asList(dst.getPath(), path), scanned);
	}

	@Test
	public void keyboardTaskAndMulticast() throws Exception {
		InputMethodManager imm = (InputMethodManager) app.getSystemService(Context.INPUT_METHOD_SERVICE);
		AndroidActivity.show_keyboard();
		AndroidActivity.show_keyboard();
		assertTrue(shadowOf(imm).isSoftInputVisible());
		AndroidActivity.hide_keyboard();
		assertFalse(shadowOf(imm).isSoftInputVisible());
		assertEquals(true, call("lockUDPmulticast"));
		Field lock = AndroidActivity.class.getDeclaredField("mMulticastLock");
		lock.setAccessible(true);
		assertTrue(((WifiManager.MulticastLock) lock.get(null)).isHeld());
		call("unlockUDPmulticast");
		assertFalse(((WifiManager.MulticastLock) lock.get(null)).isHeld());
		call("DoSendToBack");
		assertTrue(shadowOf(act).isTaskMovedToBack());
		call("ExitActivity");
		assertTrue(act.isFinishing());
	}

	@Test
	public void crashReportsArePutWithBasicAuth() throws Exception {
		assertTrue(logged("ACRA not enabled, missing manifest settings"));
		ActivityHost.install(app);
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		Robolectric.buildActivity(AndroidActivity.class).create();
		Thread.setDefaultUncaughtExceptionHandler(before);
		assertTrue(logged("ACRA.init has been called"));
		String auth = "Basic " + Base64.getEncoder().encodeToString("reporter:crash-pw".getBytes());
		for (String crash : new String[] { "nativeCrashed", "NATIVE CRASH", "SendErrorLog", "ERROR LOG" }) {
			if (crash.startsWith("n") || crash.startsWith("S")) {
				call(crash);
				continue;
			}
			CrashReportServer.Report r = report(crash);
			assertEquals(auth, r.authorization);
			assertTrue(r.path.startsWith("/reports/"));
			assertTrue(new JSONObject(r.body).getString("STACK_TRACE").contains(crash));
		}
	}

	private static CrashReportServer.Report report(String text) throws InterruptedException {
		for (int i = 0; i < 300; i++, Thread.sleep(100))
			for (CrashReportServer.Report r : CrashReportServer.reports())
				if (r.body.contains(text))
					return r;
		throw new AssertionError("no report with " + text);
	}

	@Test
	public void countlyOnlyAfterStart() throws Exception {
		Countly c = Countly.sharedInstance();
		c.received.clear();
		call("countlyEvent", "level", 1);
		ctl.pause().stop();
		assertTrue(c.received.isEmpty());
		call("startCountly", "http://127.0.0.1:9", "key1");
		call("countlyEvent", "level", 2);
		call("countlyEventWithSum", "coins", 3, 1.5);
		ctl.restart().resume().pause().stop();
		assertEquals(Arrays.asList("init http://127.0.0.1:9 key1", "event level 2", "event coins 3 1.5", "start"), c.received.subList(0, 4));
		assertTrue(c.received.get(4).startsWith("stop "));
	}
}
