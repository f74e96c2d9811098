// Stand-in for the Taboola SDK's classic unit view (com.taboola.android.TBLClassicUnit), which is not served:
// no content is ever served, so every fetch fails with "NO_ITEMS" on the main thread and the view stays empty.
package com.taboola.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;
import com.taboola.android.listeners.TBLClassicListener;
import java.util.HashMap;

public class TBLClassicUnit extends FrameLayout {
    /** The reason of a fetch no content filled. */
    public static final String NO_ITEMS = "NO_ITEMS";

    private final TBLClassicListener listener;
    private final HashMap<String, String> extraProperties = new HashMap<>();

    TBLClassicUnit(Context context, String placement, String mode, TBLClassicListener listener) {
        super(context);
        this.listener = listener;
    }

    public void setUnitExtraProperties(HashMap<String, String> properties) { extraProperties.putAll(properties); }

    public void setInterceptScroll(boolean intercept) { }

    /** Asks for the unit's content; the listener hears that none came. */
    public void fetchContent() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) listener.onAdReceiveFail(NO_ITEMS);
        });
    }
}
