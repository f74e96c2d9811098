/* Stand-in for FreeWheel's ad SDK (vendor SDK, not served); implemented by AdManagerLoaderFactory's stand-in. */
package tv.freewheel.ad.interfaces;

import java.util.HashMap;

public interface IEvent {

    String getType();

    HashMap<String, Object> getData();
}
