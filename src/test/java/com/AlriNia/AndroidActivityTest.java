/*
 * Robolectric tests of AndroidActivity and its GL surface view. Each test sets up a fresh activity
 * and drives its lifecycle, input, dialogs, device queries, intents, files, crash reports and
 * analytics. The checks read the calls recorded in NativeCalls, the log under OT_ANDROID and
 * Robolectric's shadows. Private static methods are reached by reflection through call(). The GL
 * tests use an EGL10 proxy built in this class, which answers configs and contexts and logs every
 * other call. Through it the config chooser and the factories run without a driver, and the GL
 * state they keep in statics is read through the static imports.
 */
package com.AlriNia;

import static com.AlriNia.AndroidActivity.*;
import static com.AlriNia.AndroidJavaSurfaceView.*;
import static android.net.ConnectivityManager.*;
import static android.view.KeyEvent.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.*;
import android.app.*;
import android.content.*;
import android.net.*;
import android.net.wifi.WifiManager;
import android.opengl.GLSurfaceView;
import android.os.*;
import android.view.*;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import javax.microedition.khronos.egl.*;
import javax.microedition.khronos.opengles.GL;
import com.AlriNia.engine.*;
import java.io.File;
import java.lang.reflect.*;
import java.nio.file.Files;
import java.util.*;
import ly.count.android.api.Countly;
import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class AndroidActivityTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private ActivityController<AndroidActivity> ctl;
	private AndroidActivity act;

	@BeforeClass
	public static void noGlDriver() throws Exception {
		ActivityHost.eglWithoutDriver();
	}

	@Before
	public void start() {
		// Cleared before setup, so the calls the activity makes while starting (OTAndroidInit
		// among them) are the first ones recorded.
		NativeCalls.clear();
		ctl = Robolectric.buildActivity(AndroidActivity.class).setup();
		act = ctl.get();
	}

	@After
	public void reset() {
		// usingCountly is static, so it is reset after each test and not left to the next
		// activity.
		usingCountly = false;
	}

	/**
	 * Picks the first declared method matching only the name and the argument count, and invokes
	 * it as static with a null receiver.
	 */
	static Object call(String name, Object... args) throws Exception {
		for (Method m : AndroidActivity.class.getDeclaredMethods())
			if (m.getName().equals(name) && m.getParameterCount() == args.length) {
				m.setAccessible(true);
				return m.invoke(null, args);
			}
		throw new NoSuchMethodException(name);
	}

	/**
	 * True if any OT_ANDROID line logged so far in the test contains the text.
	 */
	private static boolean logged(String text) {
		for (ShadowLog.LogItem l : ShadowLog.getLogsForTag("OT_ANDROID"))
			if (l.msg.contains(text))
				return true;
		return false;
	}

	@Test
	public void startHandsInitValuesToEngineAndMakesGlView() throws Exception {
		// OTAndroidInit gets the APK path first and ends with the processor count, the files dir,
		// the device, the model and a null.
		String init = NativeCalls.of("OTAndroidInit").get(0);
		assertTrue(init, init.startsWith("AndroidActivity.OTAndroidInit(" + app.getApplicationInfo().sourceDir + ", "));
		assertTrue(init, init.endsWith(", " + Runtime.getRuntime().availableProcessors() + ", " + act.getFilesDir() + ", "
				+ Build.DEVICE + ", " + Build.MODEL + ", null)"));
		assertEquals(2, GLESversion);
		// The context factory is a private GLSurfaceView field, read by reflection to show the
		// view was given this app's EglContextFactory.
		Field f = GLSurfaceView.class.getDeclaredField("mEGLContextFactory");
		f.setAccessible(true);
		assertEquals(EglContextFactory.class, f.get(act.surfaceView).getClass());
	}

	@Test
	public void lifecycleReachesEngineAndForwarders() {
		assertTrue(GcmIntentService.appRunning);
		assertTrue(logged("FacebookSDK - onCreate called"));
		NativeCalls.clear();
		Bundle saved = new Bundle();
		// Controller order: pause, save, stop, restart, resume, a result, then pause, stop,
		// destroy. The expected list shows stop, restart and onActivityResult reach no native
		// call, while destroy ends in ShutDown.
		ctl.pause().saveInstanceState(saved).stop().restart().resume();
		act.onActivityResult(5, 0, null);
		ctl.pause().stop().destroy();
		String a = "AndroidActivity.OTAndroid";
		assertEquals(asList(a + "onPause()", a + "onSaveInstanceState()", a + "onResume()", a + "onPause()", a + "ShutDown()"), NativeCalls.all());
		for (String s : new String[] { "Facebook: onPause", "Fuse: Suspending session", "Facebook: onSaveInstanceState",
				"Facebook: onResume", "Fuse: Resuming session", "Facebook: onActivityResult - data is null", "Facebook: onDestroy" })
			assertTrue(s, logged(s));
		assertFalse(GcmIntentService.appRunning);
		// A new activity built with the saved Bundle hands it back to native code exactly once.
		Robolectric.buildActivity(AndroidActivity.class).setup(saved);
		assertEquals(1, NativeCalls.of("OTAndroidonRestoreInstanceState").size());
	}

	@Test
	public void deviceQueries() throws Exception {
		// The expectation is built from the host's own /proc/cpuinfo (the ABI line, then its first
		// line), so the test needs that file. NEON is expected when some line mentions both
		// features and neon.
		List<String> lines = Files.readAllLines(new File("/proc/cpuinfo").toPath());
		assertTrue(((String) call("getCpuInfo")).startsWith("abi: " + Build.CPU_ABI + "\n" + lines.get(0) + "\n"));
		boolean neon = false;
		for (String l : lines)
			neon |= l.toLowerCase().contains("features") && l.toLowerCase().contains("neon");
		assertEquals(neon, call("doesSupportNEON"));
		// Locale is a JVM-wide default, so it is set back to US straight after the German check.
		Locale.setDefault(Locale.GERMANY);
		assertEquals(asList("DE", "Deutschland"), asList(call("getLocaleCountryCode"), call("getLocaleCountryName")));
		Locale.setDefault(Locale.US);
		assertEquals(asList("1.0", 1), asList(getVersionName(), getVersionCode()));
		// The arguments are total, free and available blocks; each size is a block count times
		// BLOCK_SIZE. Internal total is 1000 blocks and available is 500; external are 300 and
		// 100. The free counts 600 and 200 match none of the four getters.
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 600, 500);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 300, 200, 100);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		long b = ShadowStatFs.BLOCK_SIZE;
		assertEquals(asList(1000 * b, 500 * b, 300 * b, 100 * b), asList(getTotalInternalMemorySize(), getAvailableInternalMemorySize(),
				getTotalExternalMemorySize(), getAvailableExternalMemorySize()));
		shadowOf(act.getWindowManager().getDefaultDisplay()).setXdpi(240.5f);
		shadowOf(act.getWindowManager().getDefaultDisplay()).setYdpi(160.5f);
		assertEquals(asList(240.5f, 160.5f), asList(getScreenPixelsPerInchX(), getScreenPixelsPerInchY()));
		ShadowConnectivityManager cm = shadowOf((ConnectivityManager) app.getSystemService(CONNECTIVITY_SERVICE));
		// Wi-Fi up with mobile down gives 1; no Wi-Fi info with mobile up gives 2.
		cm.setNetworkInfo(TYPE_WIFI, net(TYPE_WIFI, true));
		cm.setNetworkInfo(TYPE_MOBILE, net(TYPE_MOBILE, false));
		assertEquals(1, call("getWifiMobileConnectivity"));
		cm.setNetworkInfo(TYPE_WIFI, null);
		cm.setNetworkInfo(TYPE_MOBILE, net(TYPE_MOBILE, true));
		assertEquals(2, call("getWifiMobileConnectivity"));
		// Only an account of type com.google is taken as the email; an account of any other type
		// gives null.
		shadowOf(AccountManager.get(app)).addAccount(new Account("someone@example.com", "com.other"));
		assertNull(call("getEmail", act));
		shadowOf(AccountManager.get(app)).addAccount(new Account("player@example.com", "com.google"));
		assertEquals("player@example.com", call("getEmail", act));
		assertFalse(doesGoogleGamesIDExist());
		// The games check turns true once this meta-data key is set.
		Meta.set("com.google.android.gms.games.APP_ID", "1234");
		assertTrue(doesGoogleGamesIDExist());
	}

	private static NetworkInfo net(int type, boolean up) {
		// A CONNECTED NetworkInfo whose available and connected flags both follow up.
		return ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, up, up);
	}

	@Test
	public void keysAndTouchesReachEngine() {
		NativeCalls.clear();
		act.dispatchKeyEvent(new KeyEvent(ACTION_DOWN, KEYCODE_A));
		act.dispatchKeyEvent(new KeyEvent(ACTION_UP, KEYCODE_A));
		// A key down reports the key code and its character; a key up reports only the code.
		assertEquals(asList("AndroidActivity.OTAndroidOnKeyDown(29, a)", "AndroidActivity.OTAndroidOnKeyUp(29)"), NativeCalls.all());
		// The volume key returns false, so it is left to the system; KEYCODE_A is consumed.
		assertFalse(act.onKeyDown(KEYCODE_VOLUME_UP, new KeyEvent(ACTION_DOWN, KEYCODE_VOLUME_UP)));
		assertTrue(act.onKeyDown(KEYCODE_A, new KeyEvent(ACTION_DOWN, KEYCODE_A)));
		NativeCalls.clear();
		touch(MotionEvent.ACTION_DOWN, 1);
		// The pointer index (1) is shifted into the action bits. Per the expected calls, down and
		// pointer-down report only the pointer at the action's index, with code 0. A move reports
		// every pointer with code 2, and pointer-up reports only index 0 (no shift) with code 1.
		touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2);
		touch(MotionEvent.ACTION_MOVE, 2);
		touch(MotionEvent.ACTION_POINTER_UP, 2);
		String t = "AndroidJavaSurfaceView.OTAndroidTouch(";
		assertEquals(asList(t + "0, 0, 10.0, 20.0)", t + "0, 1, 11.0, 21.0)", t + "2, 0, 10.0, 20.0)", t + "2, 1, 11.0, 21.0)",
				t + "1, 0, 10.0, 20.0)"), NativeCalls.all());
	}

	private void touch(int action, int n) {
		// Pointer i has id i and sits at (10 + i, 20 + i), so pointer 1 is at (11, 21).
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
		// Each dialog reports its id with 0 for the positive button and 1 for the negative one.
		call("showPopUpMessageOK", 7, "Title", "Message", "OK");
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Message", shadowOf(d).getMessage().toString());
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		call("showPopUpMessageOKCancel", 8, "Title", "Sure?", "Yes", "No");
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		call("showPopUpMessageOKCancel", 9, "Title", "Sure?", "Yes", "No");
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// The main looper is idled so the posted click work has run before the calls are read.
		shadowOf(Looper.getMainLooper()).idle();
		String o = "AndroidActivity.OTAndroidDialogOption(";
		assertEquals(asList(o + "7, 0)", o + "8, 0)", o + "9, 1)"), NativeCalls.of("OTAndroidDialogOption"));
		assertFalse(d.isShowing());
	}

	@Test
	public void browserAndMarket() throws Exception {
		// Without the two flags the URL goes to an external ACTION_VIEW activity. With them it
		// loads in a WebView inside a dialog, whose client keeps followed links there: it returns
		// true and loads the new URL itself.
		call("openWebBrowser", "http://127.0.0.1:9/page", false, false, "Close");
		Intent view = shadowOf(app).getNextStartedActivity();
		assertEquals(asList(Intent.ACTION_VIEW, "http://127.0.0.1:9/page"), asList(view.getAction(), view.getDataString()));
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
		// Once activities are checked, a start with no handler fails, and both market calls return
		// false.
		shadowOf(app).checkActivities(true);
		assertEquals(asList(false, false), asList(call("openMarket", "com.example.game"), call("openMarketForThisPackage")));
	}

	@Test
	public void photosAreCopiedAndScanned() throws Exception {
		File src = new File(app.getFilesDir(), "shot.png"), pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		Files.write(src.toPath(), new byte[] { 1, 2, 3 });
		// The source bytes are copied to Pictures/<album>/<name>; a missing source returns false.
		assertEquals(true, call("saveFileToPhotos", "Game", "one.png", src.getPath()));
		File dst = new File(pictures, "Game/one.png");
		assertArrayEquals(new byte[] { 1, 2, 3 }, Files.readAllBytes(dst.toPath()));
		assertEquals(false, call("saveFileToPhotos", "Game", "two.png", src.getPath() + ".missing"));
		// In the two-step form, startCopy returns the target path with its album directory already
		// made, and complete finishes it. Both saved files then go to the media scanner in the
		// order saved.
		String path = (String) call("saveFileToPhotos_startCopy", "Album", "three.png", src.getPath());
		assertEquals(new File(pictures, "Album/three.png"), new File(path));
		assertTrue(new File(path).getParentFile().isDirectory());
		assertEquals(true, call("saveFileToPhotos_complete", path));
		List<String> scanned = new ArrayList<>();
		for (Intent i : shadowOf(app).getBroadcastIntents())
			if (Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(i.getAction()))
				scanned.add(i.getData().getPath());
		assertEquals(asList(dst.getPath(), path), scanned);
	}

	@Test
	public void keyboardTaskAndMulticast() throws Exception {
		InputMethodManager imm = (InputMethodManager) app.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Two shows and then one hide leave the keyboard hidden, so the shows are not counted.
		show_keyboard();
		show_keyboard();
		assertTrue(shadowOf(imm).isSoftInputVisible());
		hide_keyboard();
		assertFalse(shadowOf(imm).isSoftInputVisible());
		assertEquals(true, call("lockUDPmulticast"));
		// The multicast lock is a private static, read by reflection to see it held and then
		// released.
		Field lock = AndroidActivity.class.getDeclaredField("mMulticastLock");
		lock.setAccessible(true);
		assertTrue(((WifiManager.MulticastLock) lock.get(null)).isHeld());
		call("unlockUDPmulticast");
		assertFalse(((WifiManager.MulticastLock) lock.get(null)).isHeld());
		// Moving the task to the back and finishing the activity are checked on the shadow and the
		// activity.
		call("DoSendToBack");
		assertTrue(shadowOf(act).isTaskMovedToBack());
		call("ExitActivity");
		assertTrue(act.isFinishing());
	}

	@Test
	public void crashReportsArePutWithBasicAuth() throws Exception {
		// The first activity starts without crash reporting; after ActivityHost.install, a newly
		// created activity logs the init.
		assertTrue(logged("ACRA not enabled, missing manifest settings"));
		ActivityHost.install(app);
		// The default handler is saved before that create and put back after it, so later tests
		// keep the same handler.
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		Robolectric.buildActivity(AndroidActivity.class).create();
		Thread.setDefaultUncaughtExceptionHandler(before);
		assertTrue(logged("ACRA.init has been called"));
		call("nativeCrashed");
		call("SendErrorLog");
		for (String crash : new String[] { "NATIVE CRASH", "ERROR LOG" }) {
			CrashReportServer.Report r = null;
			// Reports arrive asynchronously, so each one is polled up to 300 times at 100 ms (30
			// s) and matched by its crash text. Each must carry Basic auth for the expected user
			// and password, a /reports/ path and the text in STACK_TRACE.
			for (int i = 0; r == null && i < 300; i++, Thread.sleep(100))
				for (CrashReportServer.Report each : CrashReportServer.reports())
					if (each.body.contains(crash))
						r = each;
			assertEquals("Basic " + Base64.getEncoder().encodeToString("reporter:crash-pw".getBytes()), r.authorization);
			assertTrue(r.path.startsWith("/reports/"));
			assertTrue(new JSONObject(r.body).getString("STACK_TRACE").contains(crash));
		}
	}

	@Test
	public void countlyOnlyAfterStart() throws Exception {
		List<String> got = Countly.sharedInstance().received;
		// Countly's received list is shared, so it is cleared first; the event and stop before
		// startCountly must leave it empty.
		got.clear();
		call("countlyEvent", "level", 1);
		ctl.pause().stop();
		assertTrue(got.isEmpty());
		call("startCountly", "http://127.0.0.1:9", "key1");
		call("countlyEvent", "level", 2);
		call("countlyEventWithSum", "coins", 3, 1.5);
		ctl.restart().resume().pause().stop();
		// After start come init, the two events, then start on resume; only the prefix of the stop
		// entry is checked, as it carries more text.
		assertEquals(asList("init http://127.0.0.1:9 key1", "event level 2", "event coins 3 1.5", "start"), got.subList(0, 4));
		assertTrue(got.get(4).startsWith("stop "));
	}

	// GL: an EGL10 written here answers configs, makes named contexts and surfaces, and logs the rest
	private final List<String> log = new ArrayList<>();
	/**
	 * The proxy compares by identity, so each of these objects tells the tests which display or
	 * config came back.
	 */
	private final EGLDisplay dpy = new EGLDisplay() {};
	/**
	 * wide reports a red size of 10, and exact reports 8 for every attribute, so a chooser wanting
	 * RGBA 8888 exactly must skip wide.
	 */
	private final EGLConfig wide = new EGLConfig() {}, exact = new EGLConfig() {};
	private final EGL10 egl = (EGL10) java.lang.reflect.Proxy.newProxyInstance(EGL10.class.getClassLoader(), new Class<?>[] { EGL10.class }, (p, m, a) -> {
		switch (m.getName()) {
		// Every query returns this extension string, which the chooser must pass to native code.
		case "eglQueryString": return "EGL_NV_coverage_sample";
		case "eglGetError": return EGL10.EGL_SUCCESS;
		case "eglChooseConfig": // only RGBA 8888, depth 16, stencil 0, EGL_SAMPLES 0, sample buffers 0, ES2, no depth encoding match
			// Only this whole attribute list finds configs. It reports a count of 2 and fills the
			// array with wide then exact; a null array only gets the count.
			boolean match = Arrays.toString((int[]) a[1])
					.equals("[12324, 8, 12322, 8, 12323, 8, 12321, 8, 12325, 16, 12326, 0, 12337, 0, 12338, 0, 12352, 4, 12344]");
			((int[]) a[4])[0] = match ? 2 : 0;
			if (match && a[2] != null)
				System.arraycopy(new EGLConfig[] { wide, exact }, 0, a[2], 0, 2);
			return true;
		case "eglGetConfigAttrib":
			((int[]) a[3])[0] = a[1] == wide && (int) a[2] == EGL10.EGL_RED_SIZE ? 10 : 8;
			return true;
		case "eglCreateContext":
			// A context made with no share context is named main, and any other context is named
			// "shared with" its share. The tests read these names through toString.
			String name = a[2] == EGL10.EGL_NO_CONTEXT ? "main" : "shared with " + a[2];
			return new EGLContext() {
				public GL getGL() { return null; }
				public String toString() { return name; }
			};
		// No break: after logging its attribute list, the pbuffer case goes on to return a new
		// surface like the window case.
		case "eglCreatePbufferSurface": log.add("pbuffer " + Arrays.toString((int[]) a[2]));
		case "eglCreateWindowSurface": return new EGLSurface() {};
		default:
			// Any other call succeeds and is logged by name, plus the context's name when the last
			// argument is a context.
			log.add(m.getName() + (a[a.length - 1] instanceof EGLContext ? " " + a[a.length - 1] : ""));
			return true;
		}
	});

	@Test
	public void configChooserHandsOnExtensionsAndTakesFirstExactRgba8888() {
		NativeCalls.clear();
		// MSAASamples_ is 2, yet the only list the proxy answers asks for no samples, so exact
		// comes back from that request.
		MSAASamples_ = 2;
		assertSame(exact, new EglConfigChooser().chooseConfig(egl, dpy));
		assertEquals(asList("AndroidJavaSurfaceView.OTAndroidEGLExtensions(EGL_NV_coverage_sample)"), NativeCalls.all());
	}

	@Test
	public void eglFactoriesKeepStateAndShareAContext() throws Exception {
		// The static EGL state is cleared, so this createContext makes the main context afresh.
		resetEglState();
		EglContextFactory f = new EglContextFactory();
		// One call stores the EGL, display and config, and also makes a second context shared with
		// main on a pbuffer surface, the one logged below.
		f.createContext(egl, dpy, exact);
		assertSame(egl, mEGL);
		assertEquals(asList(dpy, exact, "shared with main"), asList(mEGLDisplay, mEGLConfig,
				mEGLContext2.toString()));
		assertEquals(asList("pbuffer [12375, 1, 12374, 1, 12344]"), log);
		Method share = AndroidJavaSurfaceView.class.getDeclaredMethod("ShareThreadForResourceLoading");
		Method unshare = AndroidJavaSurfaceView.class.getDeclaredMethod("UnshareThreadForResourceLoading");
		share.setAccessible(true);
		unshare.setAccessible(true);
		// The first share and unshare succeed; a second share then returns false, and so does the
		// unshare after it.
		assertEquals(asList(true, true, false, false), asList(share.invoke(null), unshare.invoke(null), share.invoke(null), unshare.invoke(null)));
		f.createContext(egl, dpy, exact);
		log.clear();
		NativeCalls.clear();
		// Destroying the main context reports ContextLost, then destroys main, the pbuffer surface
		// and the shared context in that order, and nulls their statics.
		f.destroyContext(egl, dpy, mEGLContext1);
		assertEquals(asList("AndroidJavaSurfaceView.OTAndroidContextLost()"), NativeCalls.all());
		assertEquals(asList("eglDestroyContext main", "eglDestroySurface", "eglDestroyContext shared with main"), log);
		assertEquals(asList(null, null, null), asList(mEGLContext1, mEGLContext2,
				mEGLSurface2));
		// The window surface factory keeps its surface in mEGLSurface until the surface is
		// destroyed.
		EGLSurface s = new EglWindowSurfaceFactory().createWindowSurface(egl, dpy, exact, new Object());
		assertSame(s, mEGLSurface);
		new EglWindowSurfaceFactory().destroySurface(egl, dpy, s);
		assertNull(mEGLSurface);
	}

	@Test
	public void surfaceAndFramesReachEngine() {
		NativeCalls.clear();
		AndroidJavaRenderer r = act.surfaceView.renderer;
		// The first create reports nothing and the first change reports RendererInit with the
		// size. A later create reports ContextRecreated, a later change SurfaceChanged, and each
		// frame Render.
		r.onSurfaceCreated(null, null);
		r.onSurfaceChanged(null, 640, 480);
		r.onSurfaceCreated(null, null);
		r.onSurfaceChanged(null, 800, 600);
		r.onDrawFrame(null);
		String n = "AndroidJavaRenderer.OTAndroid";
		assertEquals(asList(n + "RendererInit(640, 480)", n + "ContextRecreated()", n + "SurfaceChanged(800, 600)", n + "Render()"),
				NativeCalls.all());
	}
}
