/*
 * Unlike FreeWheel's SDK, nothing here is fetched, timed or played: declared display slots are
 * only kept by custom id, each with an empty FrameLayout base once an activity is set.
 */
package tv.freewheel.ad.factories;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import tv.freewheel.ad.interfaces.IAdContext;
import tv.freewheel.ad.interfaces.IAdManager;
import tv.freewheel.ad.interfaces.IAdManagerLoader;
import tv.freewheel.ad.interfaces.IConstants;
import tv.freewheel.ad.interfaces.IEvent;
import tv.freewheel.ad.interfaces.IEventListener;
import tv.freewheel.ad.interfaces.ISlot;

/**
 * Stand-in for FreeWheel's ad SDK (vendor SDK, not served; an ad service is not rebuilt): the
 * ad manager "loads" at once without reaching any server, and every ad request completes
 * successfully with no ads, so the slots it declared stay empty.
 */
public class AdManagerLoaderFactory {

    private static final Loader LOADER = new Loader();

    public static IAdManagerLoader getInstance(Context context) {
        return LOADER;
    }

    private static final class Loader implements IAdManagerLoader {
        /**
         * The url is ignored, unlike FreeWheel's loader, which fetches the ad manager from it; the
         * success message is queued at once.
         */
        @Override
        public void loadAdManager(String url, Handler onLoaded) {
            Message message = onLoaded.obtainMessage();
            Bundle data = new Bundle();
            data.putBoolean("success", true);
            message.setData(data);
            onLoaded.sendMessage(message);
        }

        @Override
        public IAdManager newAdManager() {
            return new Manager();
        }
    }

    private static final class Manager implements IAdManager {
        @Override
        public IAdContext newContext() {
            return new AdContext();
        }

        /**
         * This and the next two setters keep nothing, while FreeWheel's ad manager uses them for
         * later requests.
         */
        @Override
        public void setLocation(Location location) {
        }

        @Override
        public void setServer(String url) {
        }

        @Override
        public void setNetwork(int networkId) {
        }
    }

    private static final class Constants implements IConstants {
        @Override
        public String EVENT_REQUEST_COMPLETE() {
            return "requestComplete";
        }

        @Override
        public String INFO_KEY_SUCCESS() {
            return "success";
        }

        @Override
        public String INFO_KEY_CUSTOM_ID() {
            return "customId";
        }

        @Override
        public int ID_TYPE_CUSTOM() {
            return 1;
        }

        @Override
        public int SLOT_OPTION_INITIAL_AD_STAND_ALONE() {
            return 0;
        }

        @Override
        public int TIME_POSITION_CLASS_DISPLAY() {
            return 6;
        }
    }

    private static final class AdContext implements IAdContext {
        private final IConstants constants = new Constants();
        private final Map<String, List<IEventListener>> listeners = new HashMap<String, List<IEventListener>>();
        private final Map<String, Slot> displaySlots = new LinkedHashMap<String, Slot>();
        private final Handler mainThread = new Handler(Looper.getMainLooper());
        private Activity activity;
        private boolean disposed;

        @Override
        public IConstants getConstants() {
            return constants;
        }

        /**
         * This and setSiteSection drop their arguments; in FreeWheel's SDK they shape the ad
         * request.
         */
        @Override
        public void setProfile(String playerProfile, String defaultTemporalSlotProfile,
                String defaultVideoPlayerSlotProfile, String defaultSiteSectionSlotProfile) {
        }

        @Override
        public void setSiteSection(String customId, int pageViewRandom, int networkId, int idType, int fallbackId) {
        }

        @Override
        public void addSiteSectionNonTemporalSlot(String customId, String adUnit, int width, int height,
                String slotProfile, boolean acceptCompanion, String initialAdOption,
                String acceptPrimaryContentType, int slotOption, String acceptContentType) {
            displaySlots.put(customId, new Slot(customId));
        }

        @Override
        public void setActivity(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void addEventListener(String eventType, IEventListener listener) {
            List<IEventListener> list = listeners.get(eventType);
            if (list == null) {
                list = new ArrayList<IEventListener>();
                listeners.put(eventType, list);
            }
            list.add(listener);
        }

        /** The request "completes" on the main thread, successfully and with no ad in any slot. */
        @Override
        public void submitRequest(double timeoutSeconds) {
            // timeoutSeconds is ignored: the event is posted at once instead of after a server
            // reply or the timeout.
            mainThread.post(new Runnable() {
                @Override
                public void run() {
                    List<IEventListener> list = listeners.get(constants.EVENT_REQUEST_COMPLETE());
                    if (disposed || list == null) {
                        return;
                    }
                    final HashMap<String, Object> data = new HashMap<String, Object>();
                    data.put(constants.INFO_KEY_SUCCESS(), "true");
                    IEvent event = new IEvent() {
                        @Override
                        public String getType() {
                            return constants.EVENT_REQUEST_COMPLETE();
                        }

                        @Override
                        public HashMap<String, Object> getData() {
                            return data;
                        }
                    };
                    for (IEventListener listener : new ArrayList<IEventListener>(list)) {
                        listener.run(event);
                    }
                }
            });
        }

        @Override
        public ISlot getSlotByCustomId(String customId) {
            return displaySlots.get(customId);
        }

        @Override
        public ArrayList<ISlot> getSlotsByTimePositionClass(int timePositionClass) {
            ArrayList<ISlot> slots = new ArrayList<ISlot>();
            if (timePositionClass == constants.TIME_POSITION_CLASS_DISPLAY()) {
                slots.addAll(displaySlots.values());
            }
            return slots;
        }

        @Override
        public void dispose() {
            disposed = true;
            listeners.clear();
            displaySlots.clear();
        }

        /** A display slot that got no ad: its base view stays empty. */
        private final class Slot implements ISlot {
            private final String customId;
            private ViewGroup base;

            Slot(String customId) {
                this.customId = customId;
            }

            @Override
            public ViewGroup getBase() {
                if (base == null && activity != null) {
                    base = new FrameLayout(activity);
                }
                return base;
            }

            @Override
            public String getCustomId() {
                return customId;
            }

            /**
             * Shows nothing, unlike a FreeWheel slot, which renders its ad.
             */
            @Override
            public void play() {
            }
        }
    }
}
