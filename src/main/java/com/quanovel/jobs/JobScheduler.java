package com.quanovel.jobs;

import com.quanovel.core.FlightLog;

import java.util.HashMap;
import java.util.Map;

/**
 * Runs scheduled jobs one at a time on its own thread: each when its delay has passed, the highest
 * priority first among those due. A job that asked for a delay during its run is run again after
 * it. The thread ends when no job is left and starts again with the next one.
 */
public final class JobScheduler implements Runnable {

    /** Each scheduled job and the time (ms) it is due. */
    private final Map<Job, Long> queue = new HashMap<Job, Long>();

    private Job running;

    private boolean runningUnscheduled;

    private Thread thread;

    private static long now() {
        return System.nanoTime() / 1000000L;
    }

    /** Queues the job after its delay; a job already queued keeps its time. */
    public synchronized void schedule(Job job) {
        if (job.getScheduler() != this) {
            job.setScheduler(this);
        }
        if (!queue.containsKey(job)) {
            queue.put(job, now() + job.getDelay());
            if (thread == null) {
                thread = new Thread(this, "JobScheduler");
                thread.setDaemon(true);
                thread.start();
            }
            notifyAll();
        }
    }

    /** Takes the job off the queue; if it is running, it is not run again after its delay. */
    public synchronized void unschedule(Job job) {
        queue.remove(job);
        if (job == running) {
            runningUnscheduled = true;
        }
    }

    private synchronized Job next() throws InterruptedException {
        while (!queue.isEmpty()) {
            long now = now();
            long wake = Long.MAX_VALUE;
            Job due = null;
            for (Map.Entry<Job, Long> entry : queue.entrySet()) {
                Job job = entry.getKey();
                if (entry.getValue() > now) {
                    wake = Math.min(wake, entry.getValue());
                } else if (due == null || job.getPriority() > due.getPriority()) {
                    due = job;
                }
            }
            if (due != null) {
                queue.remove(due);
                running = due;
                runningUnscheduled = false;
                return due;
            }
            wait(wake - now);
        }
        thread = null;
        return null;
    }

    @Override
    public void run() {
        try {
            Job job;
            while ((job = next()) != null) {
                job.scheduleAfter(0);
                try {
                    job.execute();
                } catch (RuntimeException e) {
                    FlightLog.logError("Job " + job + " failed", e);
                }
                synchronized (this) {
                    if (!runningUnscheduled && job.getDelay() > 0 && !queue.containsKey(job)) {
                        queue.put(job, now() + job.getDelay());
                    }
                    running = null;
                }
            }
        } catch (InterruptedException e) {
            synchronized (this) {
                thread = null;
            }
        }
    }

}
