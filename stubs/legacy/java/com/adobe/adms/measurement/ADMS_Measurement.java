/*
 * Unlike Adobe's library, the setters change no later call: track and trackLink are recorded with
 * only their own arguments, without the report suite, persistent context data or currency set
 * before.
 */
package com.adobe.adms.measurement;

import android.app.Activity;
import android.content.Context;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * Stand-in for Adobe's ADMS_Measurement (AppMeasurement 3.x, not served): nothing is sent;
 * every call is recorded in {@link #calls} as "name args…", so a test can read it.
 */
public class ADMS_Measurement {

    private static ADMS_Measurement instance;

    /** The recorded calls, oldest first. */
    public final List<String> calls = new ArrayList<String>();

    public static synchronized ADMS_Measurement sharedInstance(Context context) {
        if (instance == null) {
            instance = new ADMS_Measurement();
        }
        return instance;
    }

    public void configureMeasurement(String reportSuiteIds, String trackingServer) {
        record("configureMeasurement", reportSuiteIds, trackingServer);
    }

    public void setDebugLogging(boolean debugLogging) {
        record("setDebugLogging", debugLogging);
    }

    public void setPersistentContextData(Hashtable<String, Object> contextData) {
        record("setPersistentContextData", contextData);
    }

    public void setCurrencyCode(String currencyCode) {
        record("setCurrencyCode", currencyCode);
    }

    public void startActivity(Activity activity) {
        record("startActivity", activity.getClass().getSimpleName());
    }

    public void stopActivity() {
        record("stopActivity");
    }

    public void track(Hashtable<String, Object> contextData, Hashtable<String, Object> variables) {
        record("track", contextData, variables);
    }

    public void trackLink(String linkURL, String linkType, String linkName,
            Hashtable<String, Object> contextData, Hashtable<String, Object> variables) {
        record("trackLink", linkURL, linkType, linkName, contextData, variables);
    }

    private synchronized void record(String name, Object... args) {
        StringBuilder call = new StringBuilder(name);
        for (Object arg : args) {
            call.append(' ').append(arg);
        }
        calls.add(call.toString());
    }
}
