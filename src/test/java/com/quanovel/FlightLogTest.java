/*
 * Tests the flight-log SDK against FlightLogServer, a local MessagePack HTTP server.
 * FlightLogHost.install restarts that server and points the SDK's base URL at it, so it must run
 * before takeOff. Tests observe the SDK through the bodies the server has received and through the
 * SQLite event cache "session_events". Sending depends on whether the process is in the
 * foreground, which setForeground sets through Robolectric's ActivityManager. The last tests drive
 * the cache, the MessagePack codec and EventSendJob directly.
 */
package com.quanovel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.database.DatabaseUtils;

import com.AlriNia.engine.FlightLogHost;
import com.AlriNia.engine.FlightLogServer;
import com.quanovel.core.SqliteEventCache;
import com.quanovel.events.CheckpointEvent;
import com.quanovel.events.SessionEvent;
import com.quanovel.http.msgpack.MessagePackDecoder;
import com.quanovel.http.msgpack.MessagePackEncoder;
import com.quanovel.http.msgpack.MessagePackException;
import com.quanovel.jobs.EventSendJob;
import com.quanovel.jobs.Job;
import com.quanovel.jobs.SessionListener;
import com.quanovel.lib.TestFlight;
import com.quanovel.sdk.AppInfo;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.BooleanSupplier;

import org.apache.http.entity.ByteArrayEntity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standins.Standins;

@RunWith(RobolectricTestRunner.class)
public class FlightLogTest {
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * The first entry of flightlog.tokens is a token the server treats as known, so it answers
	 * valid and accepts sessions.
	 */
	private final String token = Standins.list("flightlog.tokens").get(0);

	@Before
	public void foreground() {
		// Every test starts in the foreground; moving to the background is what triggers the
		// session end in the log-lines test.
		setForeground(true);
	}

	@Test
	public void takeOffRegistersAndTenCheckpointsGoInOneRequest() throws Exception {
		FlightLogHost.install(app);
		TestFlight.takeOff(app, token);
		// received waits up to 5 s for one registration body; the events only go out after the
		// token has been validated.
		Map<String, Object> reg = FlightLogServer.received("tokens.mpack", 1, 5000).get(0);
		assertEquals(token, reg.get("application_token"));
		assertEquals(app.getPackageName(), ((Map) reg.get("bundle_info")).get("bundle_id"));
		assertTrue(reg.get("device_info") instanceof Map);
		// Ten checkpoints reach the sending threshold, so all ten arrive in a single sessions
		// request, in the order passed (index 3 holds level3).
		for (int i = 0; i < 10; i++)
			TestFlight.passCheckpoint("level" + i);
		List<Map<String, Object>> sent = FlightLogServer.received("sessions.mpack", 1, 5000);
		List<Map> events = (List<Map>) sent.get(0).get("events");
		assertEquals(10, events.size());
		assertEquals("checkpoint", events.get(3).get("type"));
		assertEquals("level3", events.get(3).get("checkpoint_id"));
		assertEquals(AppInfo.getSessionId(), events.get(0).get("session_id"));
		// The cache empties only after the server has answered. Waiting 0 ms then confirms that no
		// second request was made.
		await(() -> cacheSize() == 0, 5000);
		assertEquals(1, FlightLogServer.received("sessions.mpack", 1, 0).size());
	}

	@Test
	public void unknownTokenIsNotValidAndNothingIsSent() throws Exception {
		FlightLogHost.install(app);
		TestFlight.takeOff(app, "not-a-known-token");
		FlightLogServer.received("tokens.mpack", 1, 5000);
		for (int i = 0; i < 12; i++)
			TestFlight.passCheckpoint("c" + i);
		// Twelve checkpoints exceed the threshold, but with an invalid token nothing goes out
		// within 1.5 s and all twelve stay cached.
		Thread.sleep(1500);
		assertTrue(FlightLogServer.received("sessions.mpack", 0, 0).isEmpty());
		assertEquals(12, cacheSize());
	}

	@Test
	public void serverDownRetriesRegistrationAndSendAfterTenSeconds() throws Exception {
		FlightLogHost.install(app);
		// While down is set, the server records each request but drops the connection. The first
		// registration is therefore seen but fails.
		FlightLogServer.down = true;
		TestFlight.takeOff(app, token);
		FlightLogServer.received("tokens.mpack", 1, 5000);
		long t = System.currentTimeMillis();
		FlightLogServer.down = false;
		assertEquals(2, FlightLogServer.received("tokens.mpack", 2, 15000).size());
		// The second registration arrives only after at least 9 s, which bounds the retry delay
		// from below.
		assertTrue(System.currentTimeMillis() - t >= 9000);

		FlightLogServer.down = true;
		for (int i = 0; i < 10; i++)
			TestFlight.passCheckpoint("c" + i);
		FlightLogServer.received("sessions.mpack", 1, 5000);
		t = System.currentTimeMillis();
		// The failed send leaves all ten events in the cache. The retry, after at least 9 s,
		// carries the same ten.
		assertEquals(10, cacheSize());
		FlightLogServer.down = false;
		List<Map<String, Object>> sent = FlightLogServer.received("sessions.mpack", 2, 15000);
		assertTrue(System.currentTimeMillis() - t >= 9000);
		assertEquals(10, ((List) sent.get(1).get("events")).size());
		await(() -> cacheSize() == 0, 5000);
	}

	@Test
	public void logLinesGoWithTheSessionEndInTheBackground() throws Exception {
		FlightLogHost.install(app);
		TestFlight.takeOff(app, token);
		TestFlight.log("first line");
		TestFlight.log("second line");
		FlightLogServer.received("tokens.mpack", 1, 5000);
		setForeground(false);
		// Going to the background sends a session_end event whose log list holds the logged lines
		// in order, under the key "Message".
		Map end = ((List<Map>) FlightLogServer.received("sessions.mpack", 1, 10000).get(0).get("events")).get(0);
		assertEquals("session_end", end.get("type"));
		List<Map> log = (List<Map>) end.get("log");
		assertEquals("first line", log.get(0).get("Message"));
		assertEquals("second line", log.get(1).get("Message"));
	}

	@Test
	public void uncaughtExceptionStoresACrashAndHandsOn() throws Exception {
		Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();
		List<String> handed = new ArrayList<>();
		try {
			// This test handler records the forwarded crash, which shows that the SDK's handler
			// passes the exception on to the handler installed before takeOff. The finally block
			// restores the original for later tests.
			Thread.setDefaultUncaughtExceptionHandler((th, e) -> handed.add(th.getName() + ": " + e.getMessage()));
			FlightLogHost.install(app);
			TestFlight.takeOff(app, token);
			Thread worker = new Thread(() -> {
				throw new IllegalStateException("boom");
			}, "worker");
			worker.start();
			worker.join(5000);
			assertEquals(Arrays.asList("worker: boom"), handed);
			Map crash;
			try (SqliteEventCache cache = new SqliteEventCache(app, "session_events")) {
				// The crash is stored synchronously in the cache, as its first row, before being
				// handed on.
				crash = cache.getEvent(0).toMap();
			}
			assertEquals("crash", crash.get("type"));
			assertEquals("java.lang.IllegalStateException: boom", crash.get("exception"));
			Map trace = (Map) crash.get("stacktrace");
			assertEquals("worker", trace.get("primary_thread"));
			// The stack trace is a map from thread name to frame lines, plus primary_thread. Entry
			// 1 of the worker's frames is the lambda in this test.
			assertTrue(((String[]) trace.get("worker"))[1].startsWith("at com.quanovel.FlightLogTest"));
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(original);
		}
	}

	@Test
	public void cacheSurvivesRestartDropsUnreadableRowsAndIgnoresUnstoredIds() {
		SqliteEventCache cache = new SqliteEventCache(app, "restart");
		cache.addEvent(new CheckpointEvent("a"));
		cache.addEvent(new CheckpointEvent("b"));
		ContentValues junk = new ContentValues();
		junk.put("data", new byte[] { 1, 2, 3 });
		// A row whose data cannot be read back as an event is inserted directly into the cache's
		// table, tf_restart.
		cache.getWritableDatabase().insert("tf_restart", null, junk);

		SqliteEventCache again = new SqliteEventCache(app, "restart");
		assertEquals(2, again.size());
		assertEquals("b", again.getEvent(1).toMap().get("checkpoint_id"));
		// A second cache under the same name sees the two stored events. The table count of 2
		// shows that the unreadable row was deleted, not just skipped.
		assertEquals(2, DatabaseUtils.queryNumEntries(again.getReadableDatabase(), "tf_restart"));
		// Removing an event that was never stored returns -1 and leaves both rows.
		assertEquals(-1, again.removeEvents(new SessionEvent[] { new CheckpointEvent("never stored") }));
		assertEquals(2, again.size());
		cache.close();
		again.close();
	}

	@Test
	public void messagePackRoundTripAndRefusalOfAnythingButOneMap() throws Exception {
		// A TreeMap fixes the key order, so the decoded key order can be compared.
		Map in = new TreeMap();
		in.put("s", "some text");
		in.put("i", 42);
		in.put("l", 1797541907000L);
		in.put("f", 1.5f);
		in.put("b", true);
		in.put("n", null);
		in.put("a", new Object[] { "x", 7 });
		Map nested = new TreeMap();
		nested.put("deep", false);
		in.put("m", nested);
		Map out = new MessagePackDecoder().decodeParams(new MessagePackEncoder().encode(in));
		assertEquals(Arrays.asList("a", "b", "f", "i", "l", "m", "n", "s"), new ArrayList(out.keySet()));
		assertEquals("some text", out.get("s"));
		// Integers come back as Long (42 becomes 42L, and 7 inside the array becomes 7L), while
		// floats stay Float and arrays come back as Object[].
		assertEquals(42L, out.get("i"));
		assertEquals(1797541907000L, out.get("l"));
		assertEquals(1.5f, out.get("f"));
		assertEquals(true, out.get("b"));
		assertNull(out.get("n"));
		assertArrayEquals(new Object[] { "x", 7L }, (Object[]) out.get("a"));
		assertEquals(nested, out.get("m"));

		// two empty maps, an array [1], nothing, a never-used type byte
		byte[][] bodies = { { (byte) 0x80, (byte) 0x80 }, { (byte) 0x91, 1 }, {}, { (byte) 0xc1 } };
		// Each body must fail with MessagePackException: more than one value, a top-level array,
		// no value at all, and a reserved type byte. Any other exception type also fails the
		// assertion.
		for (byte[] body : bodies) {
			try {
				new MessagePackDecoder().decodeParams(new ByteArrayEntity(body));
				throw new AssertionError("accepted " + Arrays.toString(body));
			} catch (Exception e) {
				assertTrue(e.toString(), e instanceof MessagePackException);
			}
		}
	}

	@Test
	public void sendsAtTenStoredOrPendingAndAtMostFiftyARequest() throws Exception {
		String url = FlightLogServer.start();
		AppInfo.init(app, token);
		// The job runs against a fresh server with an empty listener and without any scheduler.
		// execute is invoked by reflection because it is not public.
		EventSendJob job = new EventSendJob(app, new SessionListener() {
		}, url);
		Method execute = Job.class.getDeclaredMethod("execute");
		execute.setAccessible(true);
		for (int i = 0; i < 9; i++)
			job.addEvent(new CheckpointEvent("c" + i));
		execute.invoke(job);
		// Nine stored events are below the threshold of ten, so nothing is sent.
		assertTrue(FlightLogServer.received("sessions.mpack", 0, 0).isEmpty());
		for (int i = 9; i < 73; i++)
			job.addEvent(new CheckpointEvent("c" + i));
		execute.invoke(job);
		execute.invoke(job);
		List<Map<String, Object>> sent = FlightLogServer.received("sessions.mpack", 2, 0);
		// With 73 events, each execute sends at most 50: first 50, then the remaining 23.
		assertEquals(50, ((List) sent.get(0).get("events")).size());
		assertEquals(23, ((List) sent.get(1).get("events")).size());
		job.addEvent(new CheckpointEvent("last"));
		execute.invoke(job);
		// One new event is again below ten, so the count of requests stays at 2.
		assertEquals(2, FlightLogServer.received("sessions.mpack", 0, 0).size());
		job.markEventsPending();
		execute.invoke(job);
		// After markEventsPending, the single remaining event is sent despite being below ten, and
		// the cache ends empty.
		assertEquals(3, FlightLogServer.received("sessions.mpack", 3, 0).size());
		assertEquals(0, cacheSize());
	}

	private int cacheSize() {
		// Each call opens its own cache on session_events, so it counts rows the SDK has
		// committed, then closes.
		try (SqliteEventCache cache = new SqliteEventCache(app, "session_events")) {
			return cache.size();
		}
	}

	/**
	 * Polls every 20 ms until done or ms elapse, then asserts once more so a timeout fails with
	 * the limit in the message.
	 */
	private static void await(BooleanSupplier done, long ms) throws InterruptedException {
		long end = System.currentTimeMillis() + ms;
		while (!done.getAsBoolean() && System.currentTimeMillis() < end)
			Thread.sleep(20);
		assertTrue("not done in " + ms + " ms", done.getAsBoolean());
	}

	private void setForeground(boolean foreground) {
		ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
		info.pid = android.os.Process.myPid();
		info.uid = android.os.Process.myUid();
		info.importance = foreground ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
				: ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Arrays.asList(info));
	}
}
