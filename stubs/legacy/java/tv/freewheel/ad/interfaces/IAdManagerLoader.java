/* Stand-in for FreeWheel's ad SDK (vendor SDK, not served); implemented by AdManagerLoaderFactory's stand-in. */
package tv.freewheel.ad.interfaces;

import android.os.Handler;

public interface IAdManagerLoader {

    /** Loads the ad manager; the handler then gets a message whose data holds "success". */
    void loadAdManager(String url, Handler onLoaded);

    IAdManager newAdManager();
}
