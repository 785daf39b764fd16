/*
 * Keeps session events in a SQLite cache and uploads them in batches to the sessions endpoint.
 * addEvent writes to the store and schedules this job once enough is stored. execute reads the
 * events at indexes 0 to n-1 (at most 50), sends them, deletes them only after the server
 * confirms, and reschedules itself while more qualify. If the store fails to open, every
 * store-related method does nothing, and addEvent returns false. setScheduler both attaches the
 * scheduler and queues the first run.
 */
package com.quanovel.jobs;

import android.content.Context;
import android.util.Log;

import com.quanovel.core.FlightLog;
import com.quanovel.core.SqliteEventCache;
import com.quanovel.http.ParamCodec;
import com.quanovel.events.SessionEvent;
import com.quanovel.request.SessionRequestBuilder;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;

public class EventSendJob extends Job implements JobHooks {

    private static final String DB_NAME = "session_events";

    private static final String TAG = EventSendJob.class.getSimpleName();

    private boolean storeOpened;
	
	private SqliteEventCache eventStore;

    private SessionListener sessionListener;

    private ParamCodec sessionsRequest;

    /**
     * Written by markEventsPending and read in hasEventsToSend. It is volatile so that a write is
     * seen by whichever thread runs execute. It is cleared only when the store is found empty.
     */
    private volatile boolean eventsPending;

    public EventSendJob(Context context, SessionListener sessionListener, String baseUrl) {

        super("Session Job");

        this.sessionListener = sessionListener;

        sessionsRequest = new SessionRequestBuilder(baseUrl);

        // A failed open leaves storeOpened false and eventStore null, so the job still exists but
        // ignores events.
        try {
            eventStore = new SqliteEventCache(context, DB_NAME);
            storeOpened = true;
        } catch (android.database.SQLException e) {
            FlightLog.logException("Unable to open SessionEvent DB", e);
        }

    }

    private boolean sendEvents(SessionEvent[] eventsBuffer) {
        FlightLog.logDebug(TAG, "Sending events: " + Arrays.toString(eventsBuffer));
        boolean allSent = false;
        try {

            Map paramMap = new HashMap();

            SessionEvent.putEvents(eventsBuffer, paramMap);

            HttpResponse response = sessionsRequest.buildRequest(paramMap).execute(10000);

            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                Map res = sessionsRequest.decodeParams(response.getEntity());
                // Success needs both HTTP 200 and a decoded "ok" value equal to "yup", ignoring
                // case. Anything else counts as failure and sets a 10000 ms delay, while success
                // sets a zero delay.
                if ("yup".equalsIgnoreCase((String) res.get("ok"))) {
                    allSent = true;
                }
            }
            scheduleAfter(allSent ? 0 : 10000);

        } catch (Exception e) {
            FlightLog.logError(TAG, "Error sending events. Attempt rescheduled in 10000 ms");
            scheduleAfter(10000);

        }
        return allSent;
    }

    private boolean hasEventsToSend() {
        boolean result = false;
        if (storeOpened) {
            int storeSize = eventStore.size();
            // && binds before ||, so events are sent when they are pending and the store is
            // non-empty, or whenever 10 or more are stored. For example, 4 stored events with
            // nothing pending wait, but the same 4 after markEventsPending are sent.
            if (eventsPending && storeSize > 0 || storeSize >= 10) {
                result = true;
            }
        }
        return result;
    }

    @Override
    protected final void execute() {
        FlightLog.logInfo("Executing Network job");
        if (storeOpened) {
            int storeSize = eventStore.size();
            if (hasEventsToSend()) {
                // at most 50 events go out in one request
                int totalEvents = storeSize <= 50 ? storeSize : 50;
				// With 73 events stored, one run reads 50. If they are confirmed and removed, 23
				// remain for a later run.
				SessionEvent[] eventsBuffer = new SessionEvent[totalEvents];
				for (int index = 0; index < eventsBuffer.length; index++) {
					eventsBuffer[index] = eventStore.getEvent(index);
				}

                Log.d(TAG, "Sending " + eventsBuffer.length + " events...");
                if (sendEvents(eventsBuffer)) {
                    Log.d(TAG, "Successfully sent " + eventsBuffer.length + " events.");
                    // Events are removed only after a confirmed send, so a failed batch stays in
                    // the store and is read again on the next run.
                    eventStore.removeEvents(eventsBuffer);
                }
            }
            // reset
            if (eventStore.size() == 0) {
                eventsPending = false;
            }
            // reschedule
            JobScheduler scheduler = getScheduler();
            // The job reruns at once only when the delay is 0, as a successful send leaves it, and
            // when the remaining events still meet the sending rule.
            if (scheduler != null && getDelay() == 0 && hasEventsToSend()) {
                FlightLog.logDebug(TAG, "There are cached events to send, rescheduling sending events...");
                scheduler.schedule(this);
            }
        }
    }

    @Override
    final void setScheduler(JobScheduler scheduler) {
        super.setScheduler(scheduler);
        // Attaching a scheduler also queues the job, so events stored before attachment get a
        // first run.
        scheduler.schedule(this);
    }

    /**
     * Adds new session event to the store and schedules the sending job when there are events to send
     * 
     * @param event
     *            session event
     * @return true if event was captured and added, false otherwise
     */
    public final boolean addEvent(SessionEvent event) {
        boolean added = false;
        if (storeOpened) {
			// The event counts as added only when the store's addEvent returns exactly 1.
			added = eventStore.addEvent(event) == 1;
            JobScheduler scheduler = this.getScheduler();
            if (scheduler != null && hasEventsToSend()) {
                scheduler.schedule(this);
            }
            Log.d(TAG, "Total events collected - " + (storeOpened ? this.eventStore.size() : 0));
        }

        return added;
    }

    @Override
    protected final int getPriority() {
        return 1;
    }

    @Override
    public final void enqueue() {
        JobScheduler scheduler = this.getScheduler();
        if (scheduler != null) {
            scheduler.schedule(this);
        }

    }

    @Override
    public final void dequeue() {
        JobScheduler scheduler = this.getScheduler();
        if (scheduler != null) {
            scheduler.unschedule(this);
        }

    }

    public final void clearEvents() {
        if (storeOpened) {
            eventStore.clear();
        }
    }

    public final void markEventsPending() {
        this.eventsPending = true;
    }
	
}
