/*
 * A "crash" session event that records a stack trace and the name of the thread it came from. Its
 * map nests the trace lines under that thread name.
 */
package com.quanovel.events;

import java.util.HashMap;
import java.util.Map;

public final class CrashEvent extends SessionEvent {

    private String stackTrace;

    private final String threadName;

    public CrashEvent(long timestamp, String stackTrace, String primaryThread) {
        super(timestamp, "crash");
        this.stackTrace = stackTrace;
        this.threadName = primaryThread;
    }

    @Override
    public final Map toMap() {
        Map map = super.toMap();
        Map threadMap = new HashMap();
        threadMap.put("primary_thread", this.threadName);

        // Tabs are stripped and the trace is split on newlines, so each array element holds one
        // trace line, and element 0, the first line, is reported as "exception".
        this.stackTrace = this.stackTrace.replaceAll("\t", "");
        String[] exceptionStackTrace = this.stackTrace.split("\n");
        threadMap.put(this.threadName, exceptionStackTrace);

        map.put("stacktrace", threadMap);

        map.put("crashtype", "exception");
        map.put("exception", exceptionStackTrace[0]);

        return map;
    }
}
