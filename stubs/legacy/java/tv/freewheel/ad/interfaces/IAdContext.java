/* Stand-in for FreeWheel's ad SDK (vendor SDK, not served); implemented by AdManagerLoaderFactory's stand-in. */
package tv.freewheel.ad.interfaces;

import android.app.Activity;
import java.util.ArrayList;

public interface IAdContext {

    IConstants getConstants();

    void setProfile(String playerProfile, String defaultTemporalSlotProfile,
            String defaultVideoPlayerSlotProfile, String defaultSiteSectionSlotProfile);

    void setSiteSection(String customId, int pageViewRandom, int networkId, int idType, int fallbackId);

    void addSiteSectionNonTemporalSlot(String customId, String adUnit, int width, int height,
            String slotProfile, boolean acceptCompanion, String initialAdOption,
            String acceptPrimaryContentType, int slotOption, String acceptContentType);

    void setActivity(Activity activity);

    void addEventListener(String eventType, IEventListener listener);

    /** Sends the ad request; listeners of EVENT_REQUEST_COMPLETE hear of its end. */
    void submitRequest(double timeoutSeconds);

    ISlot getSlotByCustomId(String customId);

    ArrayList<ISlot> getSlotsByTimePositionClass(int timePositionClass);

    void dispose();
}
