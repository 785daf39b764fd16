/*
 * The base session event. Each event captures its timestamp in seconds, its offset from a session
 * start shared by every event, its type and the current session id, and flattens these into a map
 * for sending. putEvents turns an array of events into the "events" entry of a request parameter
 * map. The persistent id, -1 until it is set, is the sole basis of equality and hashing.
 */
package com.quanovel.events;

import com.quanovel.sdk.AppInfo;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Runtime event representation
 */
public class SessionEvent implements Serializable {

    /**
     * This is 0 until resetSessionStart is called, and until then every duration equals the full
     * timestamp in epoch seconds.
     */
    protected static long sessionStartSeconds;

    private final long timestampSeconds;

    private final long durationSeconds;

    protected final String type;

    protected final String sessionId;

    private long persistentId = -1;

    protected SessionEvent(long timestamp, String type) {
        // The timestamp arrives in milliseconds. For example, 1,500,000 ms becomes 1,500 s, and
        // with a session start of 1,200 s the duration is 300 s.
        this.timestampSeconds = timestamp / 1000L;
        this.durationSeconds = this.timestampSeconds - sessionStartSeconds;
        this.type = type;
        this.sessionId = AppInfo.getSessionId();
    }

    public SessionEvent(String type) {
        this(System.currentTimeMillis(), type);
    }

    public static void putEvents(SessionEvent[] eventsBuffer, Map paramMap) {
        Object[] events = new Object[eventsBuffer.length];
        for (int i = 0; i < eventsBuffer.length; i++) {
            events[i] = eventsBuffer[i].toMap();
        }
        paramMap.put("events", events);
    }

    public static void resetSessionStart() {
        sessionStartSeconds = System.currentTimeMillis() / 1000L;
    }

    public Map toMap() {
        HashMap eventParams = new HashMap();
        eventParams.put("session_id", sessionId);
        eventParams.put("type", type);
        eventParams.put("timestamp", timestampSeconds);
        eventParams.put("duration", durationSeconds);
        return eventParams;
    }

    public final void setPersistentId(long id) {
        this.persistentId = id;
    }

    public final long getPersistentId() {
        return this.persistentId;
    }

    @Override
    public boolean equals(Object obj) {
        boolean result = true;

        if (this != obj) {
            result = false;
            if (obj != null && getClass() == obj.getClass()) {
                SessionEvent other = (SessionEvent) obj;
                // Two events of the same class are equal when their persistent ids match, so two
                // events that were never given an id (both -1) compare equal.
                result = persistentId == other.persistentId;
            }
        }

        return result;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        return prime * result + (int) (persistentId ^ (persistentId >>> 32));
    }

    @Override
    public String toString() {
        return "SessionEvent [mTimestampSeconds=" + timestampSeconds + ", mDuration=" + durationSeconds + ", mType=" + type + ", mSessionID="
                + sessionId + ", mPersistentId=" + persistentId + "]";
    }

}
