/*
 * Turns a volume and its maximum into a ratio from 0 to 1; for example, 7 of 15 gives about 0.467.
 */
package app.audio;

public class VolumeRatioCalculator {

    public float ratio(int volume, int maxVolume) {
        // Non-positive inputs give 0, which also avoids dividing by zero.
        if (maxVolume <= 0 || volume <= 0) {
            return 0;
        }

        float ratio = (float) volume / maxVolume;
        // A volume above the maximum, for example 20 of 15, is clamped to 1.
        return ratio > 1 ? 1 : ratio;
    }
}
