// Stand-in for androidx.mediarouter's MediaRouter (androidx.mediarouter is not served): route
// discovery finds no cast device, so no route other than this device's own is ever available.
package androidx.mediarouter.media;

import android.content.Context;

public final class MediaRouter {
    public static final int AVAILABILITY_FLAG_IGNORE_DEFAULT_ROUTE = 1;

    private static MediaRouter instance;

    private MediaRouter() {
    }

    public static MediaRouter getInstance(Context context) {
        if (instance == null) {
            instance = new MediaRouter();
        }
        return instance;
    }

    /** No device is found: only the default (local) route exists. */
    public boolean isRouteAvailable(MediaRouteSelector selector, int flags) {
        return (flags & AVAILABILITY_FLAG_IGNORE_DEFAULT_ROUTE) == 0;
    }
}
