package com.urbanairship;

import android.app.Activity;

/**
 * Stand-in for the Urban Airship push SDK's UAirship (not served): no service is reached, and
 * its analytics send nothing.
 */
public class UAirship {

    private static final UAirship INSTANCE = new UAirship();
    private final Analytics analytics = new Analytics();

    public static UAirship shared() {
        return INSTANCE;
    }

    public Analytics getAnalytics() {
        return analytics;
    }

    /** The SDK's activity analytics: a push service's reports, so nothing is sent. */
    public static class Analytics {

        public void activityStarted(Activity activity) {
        }

        public void activityStopped(Activity activity) {
        }
    }
}
