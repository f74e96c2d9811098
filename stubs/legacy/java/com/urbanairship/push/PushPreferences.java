package com.urbanairship.push;

/**
 * Stand-in for the Urban Airship push SDK's PushPreferences (not served): the push settings,
 * kept in memory for the process.
 */
public class PushPreferences {

    private boolean pushEnabled;
    private boolean soundEnabled = true;
    private boolean vibrateEnabled = true;

    public synchronized boolean isPushEnabled() {
        return pushEnabled;
    }

    synchronized void setPushEnabled(boolean enabled) {
        pushEnabled = enabled;
    }

    public synchronized void setSoundEnabled(boolean enabled) {
        soundEnabled = enabled;
    }

    public synchronized void setVibrateEnabled(boolean enabled) {
        vibrateEnabled = enabled;
    }
}
