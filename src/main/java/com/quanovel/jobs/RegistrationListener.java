package com.quanovel.jobs;

import java.util.Map;

/**
 * Hears the server's answer to the registration: the app's properties, "valid" among them.
 */
public interface RegistrationListener {

    void onRegistered(Map appProperties);

}
