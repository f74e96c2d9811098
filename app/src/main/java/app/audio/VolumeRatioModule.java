/*
 * Supplies a new VolumeRatioCalculator on every call to provideRatioCalculator.
 */
package app.audio;

public class VolumeRatioModule {

    public VolumeRatioCalculator provideRatioCalculator() {
        return new VolumeRatioCalculator();
    }
}
