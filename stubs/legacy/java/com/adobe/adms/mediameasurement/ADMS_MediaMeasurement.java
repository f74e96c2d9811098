package com.adobe.adms.mediameasurement;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * Stand-in for Adobe's ADMS_MediaMeasurement (AppMeasurement 3.x, not served): nothing is sent;
 * every media call is recorded in {@link #calls} as "name args…", so a test can read it.
 */
public class ADMS_MediaMeasurement {

    private static ADMS_MediaMeasurement instance;

    /** Media context keys mapped to report variables. */
    public Hashtable<String, Object> contextDataMapping;
    /** Milestones, in percent of the length given to open(), e.g. "25,50,75". */
    public String trackMilestones;
    /** The recorded calls, oldest first. */
    public final List<String> calls = new ArrayList<String>();

    public static synchronized ADMS_MediaMeasurement sharedInstance() {
        if (instance == null) {
            instance = new ADMS_MediaMeasurement();
        }
        return instance;
    }

    public void open(String name, double length, String playerName) {
        record("open " + name + " " + length + " " + playerName);
    }

    public void play(String name, double offset) {
        record("play " + name + " " + offset);
    }

    public void stop(String name, double offset) {
        record("stop " + name + " " + offset);
    }

    public void close(String name) {
        record("close " + name);
    }

    public void track(String name) {
        record("track " + name);
    }

    private synchronized void record(String call) {
        calls.add(call);
    }
}
