/*
 * Matches "podcast-show" hosts, ignoring case, and opens the show named by the first path segment.
 */
package app.deeplink

import android.net.Uri
import deeplinking.DeepLinkHandler
import navigation.Destination
import navigation.PodcastShowNavigator

class PodcastShowDeepLinkHandler(
    navigator: PodcastShowNavigator
) : DeepLinkHandler(navigator) {
    override fun matchDeepLink(deepLink: Uri): Destination.PodcastShow? {

        return if (deepLink.host?.let { it.equals("podcast-show", true) } == true) {
            deepLink.pathSegments?.let { path ->
                if (!path.isNullOrEmpty()) {
                    Destination.PodcastShow(path[0])
                } else {
                    // This return exits matchDeepLink itself, so a host with no path segments
                    // yields null.
                    return null
                }
            }
        } else {
            null
        }
    }
}
