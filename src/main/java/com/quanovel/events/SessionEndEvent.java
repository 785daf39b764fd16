/*
 * A "session_end" event that attaches the collected log entries to its map when logging is enabled
 * in AppInfo.
 */
package com.quanovel.events;

import com.quanovel.sdk.AppInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class SessionEndEvent extends SessionEvent {

    private final List logEntries;

    public SessionEndEvent(long timestamp, List logEntries) {
        super(timestamp, "session_end");
        this.logEntries = logEntries;
    }

    @Override
    public final Map toMap() {
        Map map = super.toMap();
        // The "log" key is added only when logging is on and the list is non-null and non-empty.
        // Each entry becomes a map with "Message" and "Time" (in seconds), kept in list order.
        if (AppInfo.isLogEnabled() && logEntries != null && logEntries.size() > 0) {
            Object[] log = new Object[this.logEntries.size()];
            for (int index = 0; index < this.logEntries.size(); index++) {
                LogEntry entry = (LogEntry) this.logEntries.get(index);
                HashMap logEntryMap = new HashMap();
                logEntryMap.put("Message", entry.message);
                logEntryMap.put("Time", entry.timestampSeconds);
                log[index] = logEntryMap;
            }
            map.put("log", log);
        }
        return map;
    }

}
