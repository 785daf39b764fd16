/*
 * Thin static wrappers over android.util.Log for the SDK's messages. Methods with no tag parameter
 * log under the fixed tag FlightLog and the others use the caller's tag. The variants taking a
 * Throwable pass it to Log, so its stack trace is printed too.
 */
package com.quanovel.core;

import android.util.Log;

/**
 * The SDK's own log lines, on android.util.Log.
 */
public final class FlightLog {

    private static final String TAG = "FlightLog";

    /**
     * Private, so the class is only used through its static methods.
     */
    private FlightLog() {
    }

    public static void logWarning(String message, Throwable thrown) {
        Log.w(TAG, message, thrown);
    }

    public static void logError(String message, Throwable thrown) {
        Log.e(TAG, message, thrown);
    }

    public static void logError(String tag, String message) {
        Log.e(tag, message);
    }

    public static void logException(String message, Throwable thrown) {
        Log.e(TAG, message, thrown);
    }

    public static void logDebug(String tag, String message) {
        Log.d(tag, message);
    }

    public static void logInfo(String message) {
        Log.i(TAG, message);
    }

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }

    public static void warn(String tag, String message) {
        Log.w(tag, message);
    }

    public static void error(String tag, String message) {
        Log.e(tag, message);
    }

    public static void reportError(String message) {
        Log.e(TAG, message);
    }

}
