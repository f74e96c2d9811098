/* Stand-in for FreeWheel's ad SDK (vendor SDK, not served); implemented by AdManagerLoaderFactory's stand-in. */
package tv.freewheel.ad.interfaces;

public interface IEventListener {

    void run(IEvent event);
}
