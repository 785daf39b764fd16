/*
 * Registers the application by sending device, bundle and token details to the tokens endpoint,
 * then passes the decoded reply to the listener. A non-200 status is reported as a map holding
 * only "valid" set to false. Any exception, including one thrown by the callback, is caught and
 * leads to a retry after 10000 ms.
 */
package com.quanovel.jobs;

import com.quanovel.core.FlightLog;
import com.quanovel.http.ParamCodec;
import com.quanovel.request.TokenRequestBuilder;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;

public class RegisterJob extends Job implements JobHooks {

    private static final String TAG = RegisterJob.class.getSimpleName();

    private final RegistrationListener callback;

    private final ParamCodec authenticationRequest;

    public RegisterJob(RegistrationListener callback, String baseUrl) {
        super("Register application Job");
        this.callback = callback;
        this.authenticationRequest = new TokenRequestBuilder(baseUrl);
    }

    @Override
    protected final void execute() {
        try {
            // buildRequest gets null because TokenRequestBuilder never reads its argument.
            HttpResponse response = authenticationRequest.buildRequest(null).execute(10000);
            int status = response.getStatusLine().getStatusCode();
            if (status == HttpStatus.SC_OK) {
                Map appProperties = authenticationRequest.decodeParams(response.getEntity());
                callback.onRegistered(appProperties);
            } else {
                Map appProperties = new HashMap(1);
                appProperties.put("valid", false);
                callback.onRegistered(appProperties);
            }
            // Both answered outcomes, accepted or rejected, set a zero delay once the callback has
            // run. Only an exception sets the retry delay.
            scheduleAfter(0);
        } catch (Exception e) {
            FlightLog.logError(TAG, "Error registering application. Attempt rescheduled in 10000 ms");
            scheduleAfter(10000);

        }

    }

    @Override
    protected final int getPriority() {
        // The priority values are 2 here, 1 for EventSendJob and 0 for BackgroundWatcher.
        return 2;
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

}
