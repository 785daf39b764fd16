package com.quanovel.jobs;

/**
 * A job that puts itself on, and takes itself off, its scheduler.
 */
public interface JobHooks {

    void enqueue();

    void dequeue();

}
