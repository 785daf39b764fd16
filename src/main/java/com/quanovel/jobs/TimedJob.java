package com.quanovel.jobs;

/**
 * A job whose first run comes intervalMs after it is scheduled.
 */
public abstract class TimedJob extends Job {

    protected TimedJob(String name, int intervalMs) {
        super(name);
        scheduleAfter(intervalMs);
    }

}
