/*
 * Builds VolumeObserver instances; each call constructs a new observer that is not yet registered,
 * so callers still have to invoke register() themselves.
 */
package app.audio;

import android.content.Context;
import android.os.Handler;

public class VolumeObserverFactory {

    public VolumeObserver createObserver(Handler handler,
                                         Context context,
                                         VolumeRatioCalculator ratioCalculator,
                                         VolumeListener listener) {
        return new VolumeObserver(handler, context, ratioCalculator, listener);
    }
}
