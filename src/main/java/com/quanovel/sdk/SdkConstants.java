package com.quanovel.sdk;

public final class SdkConstants {

    /** Sent as "sdk_version" with every session request. */
    public static final String VERSION = "1.0";

    private SdkConstants() {
    }

}
