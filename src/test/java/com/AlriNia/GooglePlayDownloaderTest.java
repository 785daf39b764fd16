/*
 * Exercises the expansion-file downloader under Robolectric. Private static helpers of
 * GooglePlayDownloader are reached by reflection, native callbacks are read back from NativeCalls,
 * and started services come from the shadow application. Each test starts with the static client
 * stub cleared, a freshly set-up AndroidActivity and NativeCalls emptied, so results depend mainly
 * on whether the main OBB file exists under the external obb directory. Any call that posts work
 * to the main looper is followed by idleMainLooper before the test asserts on it.
 */
package com.AlriNia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;

import com.AlriNia.engine.DownloaderHost;
import com.AlriNia.engine.NativeCalls;
import com.google.android.vending.expansion.downloader.DownloadProgressInfo;
import com.google.android.vending.expansion.downloader.IDownloaderClient;
import com.google.android.vending.expansion.downloader.impl.DownloaderService;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class GooglePlayDownloaderTest {
	private Application app;
	private File obb;

	/** The activities of later test classes must not reach this class's mDownloaderClientStub. */
	@After
	public void forget() throws Exception {
		// The field is private and static, so it is opened by reflection and set with a null
		// receiver.
		Field stub = GooglePlayDownloader.class.getDeclaredField("mDownloaderClientStub");
		stub.setAccessible(true);
		stub.set(null, null);
	}

	@Before
	public void setUp() throws Exception {
		// Clearing before the activity is built means this test never starts with a stub left over
		// from earlier static state.
		forget();
		app = RuntimeEnvironment.getApplication();
		DownloaderHost.install(app);
		Robolectric.buildActivity(AndroidActivity.class).setup();
		ShadowLooper.idleMainLooper();
		// Emptied after setup, so assertions see only calls the test itself caused and not those
		// made while the activity started.
		NativeCalls.clear();
		obb = new File(Environment.getExternalStorageDirectory(), "Android/obb/com.AlriNia");
	}

	/**
	 * Finds a private static method by its exact parameter types and invokes it with a null
	 * receiver; primitive arguments are boxed by varargs and unboxed again by invoke.
	 */
	private static Object call(String name, Class<?>[] types, Object... args) throws Exception {
		Method m = GooglePlayDownloader.class.getDeclaredMethod(name, types);
		m.setAccessible(true);
		return m.invoke(null, args);
	}

	private boolean delivered(boolean main, int size, boolean checkSize) throws Exception {
		return (Boolean) call("isExpansionFileDelivered", new Class<?>[] { boolean.class, int.class, boolean.class }, main, size, checkSize);
	}

	private void writeMainFile() throws Exception {
		obb.mkdirs();
		// Writes 10 zero bytes, the size that the checkSize cases compare against.
		Files.write(new File(obb, "main.1.com.AlriNia.obb").toPath(), new byte[10]);
	}

	private List<Intent> startedDownloads() {
		List<Intent> out = new ArrayList<>();
		// Only intents that carry the pending-intent extra count as download starts.
		for (Intent i : shadowOf(app).getAllStartedServices())
			if (i.hasExtra(DownloaderService.EXTRA_PENDING_INTENT)) // not a bind
				out.add(i);
		return out;
	}

	private static String lastStatus() {
		List<String> s = NativeCalls.of("NativeDownloadStatusChanged");
		// Returns the latest status callback, or null when none was recorded.
		return s.isEmpty() ? null : s.get(s.size() - 1);
	}

	@Test
	public void expansionFileNamesAndChecks() throws Exception {
		Class<?>[] main = { boolean.class };
		assertEquals(new File(obb, "main.1.com.AlriNia.obb").getPath(), call("getExpansionFilename", main, true));
		assertEquals(new File(obb, "patch.1.com.AlriNia.obb").getPath(), call("getExpansionFilename", main, false));
		assertFalse(delivered(true, 10, false));
		writeMainFile();
		// The file holds 10 bytes. Size 11 passes when checkSize is false, 10 passes with the
		// check, 11 fails with it, and the patch file is still missing.
		assertTrue(delivered(true, 11, false));
		assertTrue(delivered(true, 10, true));
		assertFalse(delivered(true, 11, true));
		assertFalse(delivered(false, 10, false));
	}

	@Test
	public void initialiseDownloadOfMissingFilesEndsUnlicensed() throws Exception {
		assertTrue(GooglePlayDownloader.initialiseDownload());
		ShadowLooper.idleMainLooper();
		// Exactly one download start is expected, after the public key was read once, ending in
		// status 3, the failed group listed in the state test below.
		assertEquals(1, startedDownloads().size());
		assertEquals(Arrays.asList("GooglePlayDownloader.NativeGetPublicKey()"), NativeCalls.of("NativeGetPublicKey"));
		assertEquals("GooglePlayDownloader.NativeDownloadStatusChanged(3)", lastStatus());
	}

	@Test
	public void initialiseDownloadWithFilesInPlaceStartsNothing() throws Exception {
		writeMainFile();
		assertTrue(GooglePlayDownloader.initialiseDownload());
		ShadowLooper.idleMainLooper();
		// With the main file present no service is started and only status 0, idle, is reported.
		assertEquals(0, startedDownloads().size());
		assertEquals(Arrays.asList("GooglePlayDownloader.NativeDownloadStatusChanged(0)"), NativeCalls.of("NativeDownloadStatusChanged"));
	}

	@Test
	public void stopAndStartDisconnectAndReconnectTheClient() throws Exception {
		GooglePlayDownloader.onStop();
		// Before initialiseDownload has connected anything, onStop unbinds nothing.
		assertEquals(0, shadowOf(app).getUnboundServiceConnections().size());
		GooglePlayDownloader.initialiseDownload();
		ShadowLooper.idleMainLooper();
		GooglePlayDownloader.onStop();
		assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
		NativeCalls.clear();
		GooglePlayDownloader.onStart();
		ShadowLooper.idleMainLooper();
		// onStart reconnects, and the client again reports status 3.
		assertEquals(Arrays.asList("GooglePlayDownloader.NativeDownloadStatusChanged(3)"), NativeCalls.of("NativeDownloadStatusChanged"));
	}

	@Test
	public void alarmRestartsTheServiceOnlyWhileADownloadIsRequired() throws Exception {
		Intent alarm = new Intent(app, GooglePlayDownloaderAlarmReceiver.class);
		new GooglePlayDownloaderAlarmReceiver().onReceive(app, alarm);
		assertEquals(1, startedDownloads().size());
		writeMainFile();
		new GooglePlayDownloaderAlarmReceiver().onReceive(app, alarm);
		// The count stays at 1: once the main file exists, the receiver starts no further
		// download.
		assertEquals(1, startedDownloads().size());
	}

	@Test
	public void statesMapToTheirGroupsAndProgressToAPercentage() throws Exception {
		Field f = GooglePlayDownloader.class.getDeclaredField("mDownloadClient");
		f.setAccessible(true);
		// The static client is read with a null receiver so its callbacks can be driven directly.
		IDownloaderClient client = (IDownloaderClient) f.get(null);
		for (int state = 1; state <= 19; state++)
			client.onDownloadStateChanged(state);
		StringBuilder codes = new StringBuilder();
		for (String c : NativeCalls.of("NativeDownloadStatusChanged"))
			codes.append(c.charAt(c.length() - 2));
		// idle; connecting x2, downloading; completed; paused 6-14; failed 15-19 (17: storage full)
		assertEquals("0111422222222233333", codes.toString());
		// In the expected string, 25 of 200 appears as 12.5 percent and 90000 ms as 0:01:30.
		client.onDownloadProgress(new DownloadProgressInfo(200, 25, 90000, 2.048f));
		assertEquals(Arrays.asList("GooglePlayDownloader.NativeDownloadProgress(2.00 KB/s, 0:01:30, 12.5)"), NativeCalls.of("NativeDownloadProgress"));
	}
}
