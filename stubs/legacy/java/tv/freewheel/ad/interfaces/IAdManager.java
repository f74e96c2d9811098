/* Stand-in for FreeWheel's ad SDK (vendor SDK, not served); implemented by AdManagerLoaderFactory's stand-in. */
package tv.freewheel.ad.interfaces;

import android.location.Location;

public interface IAdManager {

    IAdContext newContext();

    void setLocation(Location location);

    void setServer(String url);

    void setNetwork(int networkId);
}
