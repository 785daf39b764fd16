package com.quanovel.jobs;

/**
 * Hears the app move to the background (true) or back to the foreground (false).
 */
public interface AppStateListener {

    void onAppStateChanged(boolean inBackground);

}
