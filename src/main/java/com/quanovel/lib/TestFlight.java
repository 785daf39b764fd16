/*
 * Keeps at most one live flight in a static field, created by takeOff; while it is null, the
 * static entry points do nothing. A flight owns one JobScheduler and first runs only its
 * RegisterJob. The registration answer arrives in onRegistered, which schedules the EventSendJob
 * and a BackgroundWatcher given this flight as listener. The flight installs itself as the default
 * uncaught-exception handler and passes each crash on to the handler it replaced.
 */
package com.quanovel.lib;

import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.quanovel.core.FlightLog;
import com.quanovel.sdk.AppInfo;
import com.quanovel.events.CheckpointEvent;
import com.quanovel.events.CrashEvent;
import com.quanovel.events.LogEntry;
import com.quanovel.events.SessionEndEvent;
import com.quanovel.events.SessionEvent;
import com.quanovel.jobs.AppStateListener;
import com.quanovel.jobs.BackgroundWatcher;
import com.quanovel.jobs.EventSendJob;
import com.quanovel.jobs.JobScheduler;
import com.quanovel.jobs.RegisterJob;
import com.quanovel.jobs.RegistrationListener;
import com.quanovel.jobs.SessionListener;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The SDK's entry points. takeOff registers the app token with the server (manifest meta-data
 * com.quanovel.BASE_URL); once the server calls it valid, the stored events are sent and the app's
 * moves to the background end the session. Checkpoints and crashes are stored as events, log lines
 * go with the session's end.
 */
public final class TestFlight implements RegistrationListener, AppStateListener, SessionListener, Thread.UncaughtExceptionHandler {

    private static final String TAG = TestFlight.class.getSimpleName();

    private static final String BASE_URL_KEY = "com.quanovel.BASE_URL";

    private static TestFlight flight;

    private final Application application;

    private final JobScheduler scheduler = new JobScheduler();

    private final RegisterJob registerJob;

    private final EventSendJob eventSendJob;

    private final List logEntries = new ArrayList();

    /**
     * Captured in the constructor, which runs after land() has restored any older flight's
     * handler, so this never holds the old flight itself.
     */
    private final Thread.UncaughtExceptionHandler previousHandler;

    private BackgroundWatcher watcher;

    private TestFlight(Application application, String baseUrl) {
        this.application = application;
        registerJob = new RegisterJob(this, baseUrl);
        eventSendJob = new EventSendJob(application, this, baseUrl);
        previousHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    /** Starts a flight for the application; a second call for the same application does nothing. */
    public static synchronized void takeOff(Application application, String token) {
        // The same Application keeps the running flight; for a different one the old flight is
        // landed first, so its jobs and crash handler don't outlive it.
        if (flight != null) {
            if (flight.application == application) {
                return;
            }
            flight.land();
        }
        String baseUrl = null;
        try {
            Bundle meta = application.getPackageManager().getApplicationInfo(application.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
            baseUrl = meta == null ? null : meta.getString(BASE_URL_KEY);
        } catch (PackageManager.NameNotFoundException e) {
            FlightLog.logWarning("No meta-data", e);
        }
        // A missing package, meta-data bundle or key all leave baseUrl null; the flight is still
        // built and the jobs get the null.
        if (baseUrl == null) {
            FlightLog.logError(TAG, "No server address in meta-data " + BASE_URL_KEY);
        }
        // AppInfo holds the token and a session id before any job of this flight is scheduled.
        AppInfo.init(application, token);
        startSession();
        flight = new TestFlight(application, baseUrl);
        Thread.setDefaultUncaughtExceptionHandler(flight);
        // Only registration runs now; the send job and the watcher wait for a valid answer.
        flight.scheduler.schedule(flight.registerJob);
    }

    public static synchronized void passCheckpoint(String name) {
        if (flight != null) {
            flight.eventSendJob.addEvent(new CheckpointEvent(name));
        }
    }

    public static synchronized void log(String message) {
        if (flight != null) {
            synchronized (flight.logEntries) {
                flight.logEntries.add(new LogEntry(message));
            }
        }
    }

    private static void startSession() {
        AppInfo.newSession();
        SessionEvent.resetSessionStart();
    }

    /** Takes this flight's jobs off its scheduler and puts back the crash handler it found. */
    private void land() {
        registerJob.dequeue();
        eventSendJob.dequeue();
        if (watcher != null) {
            scheduler.unschedule(watcher);
        }
        // Restores only while this flight is still the default handler, so a handler installed
        // later is left in place.
        if (Thread.getDefaultUncaughtExceptionHandler() == this) {
            Thread.setDefaultUncaughtExceptionHandler(previousHandler);
        }
    }

    @Override
    public void onRegistered(Map appProperties) {
        synchronized (TestFlight.class) {
            // An answer that arrives for a flight that takeOff has since replaced is ignored.
            if (flight != this) {
                return;
            }
            // Only Boolean.TRUE counts: a missing key, null or the string "true" all leave the
            // flight unregistered.
            if (!Boolean.TRUE.equals(appProperties.get("valid"))) {
                FlightLog.logError(TAG, "The server does not know the application token");
                return;
            }
            // AppInfo.init set this to false, so log upload starts only with a valid token.
            AppInfo.setLogEnabled(true);
            scheduler.schedule(eventSendJob);
            watcher = new BackgroundWatcher(application, this);
            scheduler.schedule(watcher);
        }
    }

    @Override
    public void onAppStateChanged(boolean inBackground) {
        if (inBackground) {
            List entries;
            synchronized (logEntries) {
                // Copied and cleared in one locked step, so lines logged during the send go into
                // the next session's batch.
                entries = new ArrayList(logEntries);
                logEntries.clear();
            }
            eventSendJob.markEventsPending();
            eventSendJob.addEvent(new SessionEndEvent(System.currentTimeMillis(), entries));
        } else {
            // A return to the foreground gets a fresh session id.
            startSession();
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable thrown) {
        StringWriter trace = new StringWriter();
        thrown.printStackTrace(new PrintWriter(trace));
        eventSendJob.addEvent(new CrashEvent(System.currentTimeMillis(), trace.toString(), thread.getName()));
        // With no earlier handler, the crash is only recorded as an event.
        if (previousHandler != null) {
            previousHandler.uncaughtException(thread, thrown);
        }
    }

}
