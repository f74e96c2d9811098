package com.comscore.analytics;

import android.content.Context;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for comScore's old static analytics API (com.comscore.analytics.comScore, 2.x;
 * the served 6.x has another API): nothing is sent; every call is recorded in {@link #calls}
 * as "name args…", so a test can read it.
 */
public class comScore {

    /** The recorded calls, oldest first. */
    public static final List<String> calls = new ArrayList<String>();

    public static void setAppContext(Context context) {
        record("setAppContext");
    }

    public static void setAppName(String appName) {
        record("setAppName " + appName);
    }

    public static void setCustomerC2(String customerC2) {
        record("setCustomerC2 " + customerC2);
    }

    public static void setPublisherSecret(String publisherSecret) {
        record("setPublisherSecret " + publisherSecret);
    }

    public static void enableAutoUpdate(int intervalSeconds, boolean foregroundOnly) {
        record("enableAutoUpdate " + intervalSeconds + " " + foregroundOnly);
    }

    public static void onEnterForeground() {
        record("onEnterForeground");
    }

    public static void onExitForeground() {
        record("onExitForeground");
    }

    public static void onUxActive() {
        record("onUxActive");
    }

    public static void onUxInactive() {
        record("onUxInactive");
    }

    private static void record(String call) {
        synchronized (calls) {
            calls.add(call);
        }
    }
}
