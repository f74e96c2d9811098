package app.audio;

import android.content.Context;
import android.database.ContentObserver;
import android.media.AudioManager;
import android.os.Handler;
import android.provider.Settings;

/**
 * Implementation of ContentObserver which tracks device audio volume.
 *
 * <p>Activation of this object requires being passed a listener object to call whenever an audio change is detected.
 *
 */
public final class VolumeObserver extends ContentObserver {

    public final Context context;
    public final VolumeListener listener;
    public final VolumeRatioCalculator calculator;
    public final AudioManager audioManager;

    public float lastVolume;

    public VolumeObserver(Handler handler,
                          Context context,
                          VolumeRatioCalculator calculator,
                          VolumeListener listener) {
        super(handler);
        this.context = context;
        // The AudioManager is looked up once here, and every volume read below uses this instance.
        this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        this.calculator = calculator;
        this.listener = listener;
    }

    // PUBLIC METHODS

    /**
     * Retrieve the latest audio volume from the system and report the result to the attached listener.
     *
     * <p>Calling this method will register this ContentObserver instance with the Android system as a listener to changes in device audio volume.
     */
    public void register() {
        // The current level is read and reported before registering. This gives the listener an
        // initial value even if no setting ever changes.
        lastVolume = currentVolume();
        notifyListener();

        // This observes every system setting, including descendants, so onChange also fires for
        // unrelated changes. isChanged filters those out.
        context.getContentResolver().registerContentObserver(
                Settings.System.CONTENT_URI, true, this);
    }

    /**
     * Stop receiving notifications for audio volume changes.
     *
     * <p>Calling this method will de-register this ContentObserver instance with the Android system.
     */
    public void unregister() {
        context.getContentResolver().unregisterContentObserver(this);
    }

    // OVER-RIDE ContentObserver METHODS

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);

        float currentVolume = currentVolume();
        // This is an exact float comparison. The listener is told only when the computed ratio
        // differs from the last one reported.
        if (isChanged(currentVolume)) {
            lastVolume = currentVolume;
            notifyListener();
        }
    }

    public final float currentVolume() {
        // Only STREAM_MUSIC is tracked, so changes to other streams never reach the listener.
        int vol = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        return calculator.ratio(vol, max);
    }

    public final boolean isChanged(float currentVolume) {
        return currentVolume != lastVolume;
    }

    public final void notifyListener() {
        listener.onVolumeChanged(lastVolume);
    }
}
