/*
 * An immutable log line paired with its creation time in whole seconds, serializable so it can
 * travel with session events.
 */
package com.quanovel.events;

import java.io.Serializable;

public final class LogEntry implements Serializable {

    public final String message;

    public final long timestampSeconds;

    public LogEntry(String message) {
        this.message = message;
        this.timestampSeconds = System.currentTimeMillis() / 1000;
    }

}
