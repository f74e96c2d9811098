// Stand-in for androidx.mediarouter's MediaRouteButton (not served): a plain button that asks for cast
// routes; with no device found it opens no chooser.
package androidx.mediarouter.app;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;
import androidx.mediarouter.media.MediaRouteSelector;

public class MediaRouteButton extends ImageButton {
    private MediaRouteSelector routeSelector = MediaRouteSelector.EMPTY;

    public MediaRouteButton(Context context) {
        super(context);
    }

    public MediaRouteButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MediaRouteSelector getRouteSelector() {
        return routeSelector;
    }

    public void setRouteSelector(MediaRouteSelector selector) {
        routeSelector = selector;
    }
}
