package com.quanovel.sdk;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

/**
 * What the requests and events carry about the app: its token, the device, the package and the
 * current session.
 */
public final class AppInfo {

    private static volatile String applicationToken;

    private static volatile Map deviceInfo;

    private static volatile Map bundleInfo;

    private static volatile String sessionId;

    private static volatile boolean logEnabled;

    private AppInfo() {
    }

    /** Takes the token and reads the device and the package; a new flight has no log until registered. */
    public static void init(Context context, String token) {
        Map device = new TreeMap();
        device.put("manufacturer", Build.MANUFACTURER);
        device.put("model", Build.MODEL);
        device.put("os_version", Build.VERSION.RELEASE);
        device.put("sdk_int", Build.VERSION.SDK_INT);
        Map bundle = new TreeMap();
        bundle.put("bundle_id", context.getPackageName());
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            bundle.put("version_name", info.versionName);
            bundle.put("version_code", info.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            // only the bundle id is known
        }
        deviceInfo = device;
        bundleInfo = bundle;
        applicationToken = token;
        logEnabled = false;
    }

    /** A session starts: it gets a new id. */
    public static void newSession() {
        sessionId = UUID.randomUUID().toString();
    }

    /** Log lines go to the server once the token is registered valid. */
    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    public static String getSessionId() {
        return sessionId;
    }

    public static boolean isLogEnabled() {
        return logEnabled;
    }

    public static Map getDeviceInfo() {
        return deviceInfo;
    }

    public static Map getBundleInfo() {
        return bundleInfo;
    }

    public static String getApplicationToken() {
        return applicationToken;
    }

}
