package app.deeplink

import android.net.Uri
import deeplinking.DeepLinkHandler
import navigation.Destination
import navigation.ShowNavigator

/**
 * Matches "show" hosts, ignoring case, and opens the show named by the first path segment. Other
 * hosts yield null.
 */
class ShowDeepLinkHandler(navigator: ShowNavigator) : DeepLinkHandler(navigator) {
    override fun matchDeepLink(deepLink: Uri): Destination.Show? {

        return if (deepLink.host?.let { it.equals("show", true) } == true) {
            deepLink.pathSegments?.let { path ->
                if (!path.isNullOrEmpty()) {
                    Destination.Show(path[0])
                } else {
                    // This return exits matchDeepLink itself, so a path with no segments yields
                    // null.
                    return null
                }
            }
        } else {
            null
        }
    }
}
