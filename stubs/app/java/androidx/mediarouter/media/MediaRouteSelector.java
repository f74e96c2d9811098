// Stand-in for androidx.mediarouter's MediaRouteSelector (not served): the routes a button asks for.
package androidx.mediarouter.media;

public final class MediaRouteSelector {
    public static final MediaRouteSelector EMPTY = new MediaRouteSelector();
}
