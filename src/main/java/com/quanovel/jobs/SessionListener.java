package com.quanovel.jobs;

/**
 * The session an EventSendJob sends for.
 */
public interface SessionListener {
}
