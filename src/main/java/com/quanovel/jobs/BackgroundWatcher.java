/*
 * A periodic job that asks the ActivityManager whether the app's own process has background
 * importance and notifies the listener only when that state changes. It then reschedules itself
 * after 1000 ms while in the foreground and 2000 ms while in the background.
 */
package com.quanovel.jobs;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public final class BackgroundWatcher extends TimedJob {

    private static int foregroundIntervalMs = 1000;

    private static int backgroundIntervalMs = 2000;

    private final Context context;

    private final AppStateListener listener;

    private boolean inBackground;

    public BackgroundWatcher(Context context, AppStateListener listener) {
        super("Application Background Watcher", foregroundIntervalMs);
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected final void execute() {

        // an app whose own process is not listed counts as being in the background
        boolean appOnBackground = true;
        final List<ActivityManager.RunningAppProcessInfo> runningProcesses = ((ActivityManager) this.context.getSystemService(Context.ACTIVITY_SERVICE))
                .getRunningAppProcesses();

        for (ActivityManager.RunningAppProcessInfo runningProcessInfo : runningProcesses) {
            // The app's own process is matched by both pid and uid. Only IMPORTANCE_BACKGROUND
            // counts as background, and every other importance level counts as foreground.
            if (runningProcessInfo.pid == android.os.Process.myPid() && runningProcessInfo.uid == android.os.Process.myUid()) {
                appOnBackground = runningProcessInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
                break;
            }
        }

        // inBackground starts false, so a first check that finds the app in the background reports
        // a change, while a first foreground result stays silent.
        if (appOnBackground != inBackground && listener != null) {
            listener.onAppStateChanged(appOnBackground);
        }

        inBackground = appOnBackground;

        scheduleAfter(appOnBackground ? backgroundIntervalMs : foregroundIntervalMs);

    }

    @Override
    protected final int getPriority() {
        return 0;
    }

}
