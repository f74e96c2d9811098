package com.urbanairship.push;

/**
 * Stand-in for the Urban Airship push SDK's PushManager (not served): keeps the enabled
 * state in its preferences; no device is registered and no push ever arrives.
 */
public class PushManager {

    private static final PushManager INSTANCE = new PushManager();
    private final PushPreferences preferences = new PushPreferences();

    public static PushManager shared() {
        return INSTANCE;
    }

    public static void enablePush() {
        INSTANCE.preferences.setPushEnabled(true);
    }

    public static void disablePush() {
        INSTANCE.preferences.setPushEnabled(false);
    }

    public PushPreferences getPreferences() {
        return preferences;
    }
}
