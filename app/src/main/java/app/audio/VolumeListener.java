/*
 * Callback that VolumeObserver invokes with its stored volume ratio, between 0 and 1.
 */
package app.audio;

public interface VolumeListener {

    void onVolumeChanged(float newLevel);
}
