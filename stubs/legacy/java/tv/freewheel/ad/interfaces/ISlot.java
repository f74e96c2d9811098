/* Stand-in for FreeWheel's ad SDK (vendor SDK, not served); implemented by AdManagerLoaderFactory's stand-in. */
package tv.freewheel.ad.interfaces;

import android.view.ViewGroup;

public interface ISlot {

    /** The view the slot's ad is drawn in. */
    ViewGroup getBase();

    String getCustomId();

    void play();
}
