package com.quanovel.jobs;

/**
 * A piece of work a JobScheduler runs on its thread. A job run asks to be run again after a delay
 * with scheduleAfter(ms); scheduleAfter(0) asks for no further run.
 */
public abstract class Job {

    private final String name;

    private volatile int delay;

    private volatile JobScheduler scheduler;

    protected Job(String name) {
        this.name = name;
    }

    protected abstract void execute();

    /** Among jobs due at once, the highest runs first. */
    protected abstract int getPriority();

    protected final void scheduleAfter(int ms) {
        this.delay = ms;
    }

    public final int getDelay() {
        return delay;
    }

    public final JobScheduler getScheduler() {
        return scheduler;
    }

    void setScheduler(JobScheduler scheduler) {
        this.scheduler = scheduler;
    }

    @Override
    public String toString() {
        return name;
    }

}
