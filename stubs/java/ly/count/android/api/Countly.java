/*
 * Stand-in for the Countly analytics SDK (ly.count.android.api.Countly), outside code: keeps the
 * session (server, app key, start and stop) and the events it is given, and prints each of them.
 */
package ly.count.android.api;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class Countly {
	private static Countly instance;

	/** What this SDK was given, oldest first: "init URL KEY", "start", "event NAME COUNT [SUM]", "stop SECONDS". */
	public final List<String> received = new ArrayList<>();
	private int activities;
	private long sessionStart;

	public static synchronized Countly sharedInstance() {
		if (instance == null)
			instance = new Countly();
		return instance;
	}

	public synchronized void init(Context context, String serverURL, String appKey) {
		keep("init " + serverURL + " " + appKey);
	}

	/** The session begins with the first started activity. */
	public synchronized void onStart() {
		if (activities++ == 0) {
			sessionStart = System.currentTimeMillis();
			keep("start");
		}
	}

	/** The session ends with the last stopped activity. */
	public synchronized void onStop() {
		if (activities > 0 && --activities == 0)
			keep("stop " + (System.currentTimeMillis() - sessionStart) / 1000);
	}

	public void recordEvent(String key, int count) {
		event(key, count, "");
	}

	public void recordEvent(String key, int count, double sum) {
		event(key, count, " " + sum);
	}

	private synchronized void event(String key, int count, String sum) {
		keep("event " + key + " " + count + sum);
	}

	private void keep(String what) {
		received.add(what);
		System.out.println("countly: " + what);
	}
}
