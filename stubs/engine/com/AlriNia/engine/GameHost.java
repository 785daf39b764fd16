/*
 * The start, not project code: stands in for the device and the game's native engine. It starts
 * AndroidApplication and AndroidActivity under Robolectric (create, start, resume), with the
 * meta.NAME=VALUE lines of stubs/standins.properties applied to the manifest meta-data, the device's
 * storage and account set from its device.* lines and the stand-in servers started, prints the app's
 * OT_ANDROID log lines, every native call and each activity the app starts, then runs the script
 * named by -Dscript=FILE line by line (see README.md):
 *   Class.method arg ...   calls that static method of com.AlriNia, as the engine does through JNI
 *   host ACTION ...        pause|resume|stop|start|destroy, key, touch, surface, frame, click,
 *                          result, push, browse, wait
 * Run: mvn -q test -Dtest=GameHost -Dscript=stubs/engine/example.script
 */
package com.AlriNia.engine;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowStatFs;

import com.AlriNia.AndroidActivity;

import standins.Standins;

@RunWith(RobolectricTestRunner.class)
public class GameHost {
	private ActivityController<AndroidActivity> controller;
	private AndroidActivity activity;

	@Test
	public void run() throws Exception {
		String script = System.getProperty("script");
		ShadowLog.stream = new PrintStream(new LineFilter(System.out), true);
		Application app = RuntimeEnvironment.getApplication();
		for (String key : Standins.keys("meta."))
			Meta.set(key.substring(5), Standins.get(key));
		device(app);
		install(app);
		setForeground(true);
		controller = Robolectric.buildActivity(AndroidActivity.class).create().start().resume().visible();
		activity = controller.get();
		idle();
		printStartedActivities(app);
		if (script == null)
			return;
		for (String line : Files.readAllLines(Paths.get(script))) {
			line = line.trim();
			if (line.isEmpty() || line.startsWith("#"))
				continue;
			System.out.println("> " + line);
			List<String> words = split(line);
			if (words.get(0).equals("host"))
				host(words.subList(1, words.size()));
			else
				call(words.get(0), words.subList(1, words.size()));
			idle();
			printStartedActivities(app);
		}
	}

	/** The device's storage (sizes in bytes, external storage mounted) and Google account (none when empty), from device.*. */
	private static void device(Application app) {
		storage(Environment.getDataDirectory(), "device.data");
		storage(Environment.getExternalStorageDirectory(), "device.external");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		String account = Standins.get("device.account");
		if (account != null)
			shadowOf(AccountManager.get(app)).addAccount(new Account(account, "com.google"));
	}

	private static void storage(File path, String key) {
		int total = (int) (Long.parseLong(Standins.get(key + ".total")) / ShadowStatFs.BLOCK_SIZE);
		int available = (int) (Long.parseLong(Standins.get(key + ".available")) / ShadowStatFs.BLOCK_SIZE);
		ShadowStatFs.registerStats(path, total, available, available);
	}

	/** Each activity the app started since the last look, in the order started (Robolectric keeps the newest last). */
	private static void printStartedActivities(Application app) {
		Deque<Intent> started = new ArrayDeque<>();
		for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null;)
			started.push(i);
		for (Intent i : started)
			System.out.println("start activity" + part(i.getAction()) + part(i.getDataString())
					+ part(i.getComponent() == null ? null : i.getComponent().flattenToShortString()));
	}

	private static String part(String s) {
		return s == null ? "" : " " + s;
	}

	/** Each area's host wiring: bindable stand-in services, installed packages, servers. */
	private static void install(Application app) {
		ActivityHost.install(app);
		FlightLogHost.install(app);
		PlayStoreHost.install(app);
		SamsungHost.install(app);
		DownloaderHost.install(app);
		GmsHost.install(app);
		TwitterHost.install(app);
	}

	/** An engine call: a static method of com.AlriNia, any access, arguments converted. */
	private void call(String target, List<String> args) throws Exception {
		int dot = target.lastIndexOf('.');
		Class<?> cls = Class.forName("com.AlriNia." + target.substring(0, dot));
		for (Method m : cls.getDeclaredMethods()) {
			if (!m.getName().equals(target.substring(dot + 1)) || !Modifier.isStatic(m.getModifiers()))
				continue;
			Class<?>[] types = m.getParameterTypes();
			if (types.length - count(types, Context.class) != args.size())
				continue;
			Object[] values = new Object[types.length];
			for (int i = 0, a = 0; i < types.length; i++)
				values[i] = types[i] == Context.class ? activity : convert(types[i], args.get(a++));
			m.setAccessible(true);
			Object result = m.invoke(null, values);
			if (m.getReturnType() != void.class)
				System.out.println("= " + (result instanceof Object[] ? Arrays.toString((Object[]) result) : result));
			return;
		}
		throw new IllegalArgumentException("no static method " + target + " taking " + args.size() + " arguments");
	}

	private static int count(Class<?>[] types, Class<?> type) {
		int n = 0;
		for (Class<?> t : types)
			if (t == type)
				n++;
		return n;
	}

	private static Object convert(Class<?> type, String s) {
		if (s.equals("null"))
			return null;
		if (type == int.class)
			return Integer.parseInt(s);
		if (type == long.class)
			return Long.parseLong(s);
		if (type == float.class)
			return Float.parseFloat(s);
		if (type == double.class)
			return Double.parseDouble(s);
		if (type == boolean.class)
			return Boolean.parseBoolean(s);
		if (type == String[].class)
			return s.isEmpty() ? new String[0] : s.split(",");
		return s;
	}

	private void host(List<String> w) throws Exception {
		switch (w.get(0)) {
		case "pause": controller.pause(); break;
		case "resume": controller.resume(); break;
		case "stop": controller.stop(); setForeground(false); break;
		case "start": setForeground(true); controller.restart(); break;
		case "destroy": controller.destroy(); break;
		case "key":
			int code = Integer.parseInt(w.get(1));
			activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
			activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
			break;
		case "touch": touch(Integer.parseInt(w.get(1)), Integer.parseInt(w.get(2)), Float.parseFloat(w.get(3)), Float.parseFloat(w.get(4))); break;
		case "surface":
			// A real GLSurfaceView hands the renderer a live GL10 and an EGLConfig; here both
			// arguments are null, so renderer code that uses them would fail.
			renderer().onSurfaceCreated(null, null);
			renderer().onSurfaceChanged(null, Integer.parseInt(w.get(1)), Integer.parseInt(w.get(2)));
			break;
		// As with the surface call, the frame gets a null GL10 instead of a real one.
		case "frame": renderer().onDrawFrame(null); break;
		case "click":
			int which = w.get(1).equals("positive") ? AlertDialog.BUTTON_POSITIVE
					: w.get(1).equals("negative") ? AlertDialog.BUTTON_NEGATIVE : AlertDialog.BUTTON_NEUTRAL;
			((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
			break;
		case "result":
			Intent data = new Intent();
			for (Map.Entry<String, String> e : pairs(w.subList(3, w.size())).entrySet())
				putExtra(data, e.getKey(), e.getValue());
			activity.onActivityResult(Integer.parseInt(w.get(1)), Integer.parseInt(w.get(2)), data);
			break;
		case "push": GmsHost.push(RuntimeEnvironment.getApplication(), pairs(w.subList(1, w.size()))); break;
		case "browse": browse(); break;
		case "wait": settle(); break;
		default: throw new IllegalArgumentException("unknown host action " + w.get(0));
		}
	}

	private void touch(int action, int pointer, float x, float y) throws Exception {
		int n = pointer + 1;
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
		for (int i = 0; i < n; i++) {
			props[i] = new MotionEvent.PointerProperties();
			// Every pointer in the event gets the same x and y, unlike a real screen, where each
			// finger has its own position.
			props[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = x;
			coords[i].y = y;
		}
		if (action == MotionEvent.ACTION_POINTER_DOWN || action == MotionEvent.ACTION_POINTER_UP)
			action |= pointer << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
		long now = SystemClock.uptimeMillis();
		view().dispatchTouchEvent(MotionEvent.obtain(now, now, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
	}

	/** The activity's GL view (AndroidJavaSurfaceView) and its renderer, as the device holds them. */
	private GLSurfaceView view() throws Exception {
		return (GLSurfaceView) AndroidActivity.class.getField("surfaceView").get(activity);
	}

	private GLSurfaceView.Renderer renderer() throws Exception {
		Field f = view().getClass().getDeclaredField("renderer");
		f.setAccessible(true);
		return (GLSurfaceView.Renderer) f.get(view());
	}

	/** The shown dialog's WebView follows its page once: a redirect goes to its WebViewClient. */
	private void browse() throws Exception {
		WebView view = find(ShadowDialog.getLatestDialog().getWindow().getDecorView());
		String url = shadowOf(view).getLastLoadedUrl();
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setInstanceFollowRedirects(false);
		String location = c.getHeaderField("Location");
		System.out.println("browse " + url + " -> " + c.getResponseCode() + (location == null ? "" : " " + location));
		c.disconnect();
		if (location != null && !shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, location))
			view.loadUrl(location);
	}

	private static WebView find(View v) {
		if (v instanceof WebView)
			return (WebView) v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				WebView w = find(((ViewGroup) v).getChildAt(i));
				if (w != null)
					return w;
			}
		return null;
	}

	private static Map<String, String> pairs(List<String> words) {
		Map<String, String> map = new LinkedHashMap<>();
		for (String p : words) {
			int eq = p.indexOf('=');
			map.put(p.substring(0, eq), p.substring(eq + 1));
		}
		return map;
	}

	/** A whole number goes in as an int (or a long when larger), anything else as a string. */
	private static void putExtra(Intent data, String key, String value) {
		try {
			long l = Long.parseLong(value);
			if (l == (int) l)
				data.putExtra(key, (int) l);
			else
				data.putExtra(key, l);
		} catch (NumberFormatException e) {
			data.putExtra(key, value);
		}
	}

	private static void setForeground(boolean foreground) {
		ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
		info.pid = android.os.Process.myPid();
		info.uid = android.os.Process.myUid();
		info.processName = RuntimeEnvironment.getApplication().getPackageName();
		info.importance = foreground ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
				: ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
		shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
				.setProcesses(new ArrayList<>(Arrays.asList(info)));
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs posted and background work until nothing new happens for half a second (10 s at most). */
	private static void settle() throws InterruptedException {
		long end = System.currentTimeMillis() + 10000, quiet = System.currentTimeMillis() + 500;
		int calls = NativeCalls.all().size();
		while (System.currentTimeMillis() < end && System.currentTimeMillis() < quiet) {
			idle();
			Thread.sleep(20);
			if (!shadowOf(Looper.getMainLooper()).isIdle() || NativeCalls.all().size() != calls) {
				calls = NativeCalls.all().size();
				quiet = System.currentTimeMillis() + 500;
			}
		}
	}

	private static final Pattern WORD = Pattern.compile("\"([^\"]*)\"|(\\S+)");

	/** Words split at spaces; "double quotes" keep spaces in one word. */
	private static List<String> split(String line) {
		List<String> out = new ArrayList<>();
		Matcher m = WORD.matcher(line);
		while (m.find())
			out.add(m.group(1) != null ? m.group(1) : m.group(2));
		return out;
	}

	/** Passes on only the OT_ANDROID log lines. */
	private static final class LineFilter extends java.io.OutputStream {
		private final PrintStream out;
		private final ByteArrayOutputStream line = new ByteArrayOutputStream();
		private boolean shown;

		LineFilter(PrintStream out) {
			this.out = out;
		}

		@Override
		public synchronized void write(int b) {
			if (b != '\n') {
				line.write(b);
				return;
			}
			String s = line.toString();
			line.reset();
			shown = s.contains("/OT_ANDROID: ") || shown && (s.startsWith("\t") || s.startsWith("Caused by") || s.startsWith("java."));
			if (shown)
				out.println(s);
		}
	}
}
