/*
 * Matches "podcast-episode" hosts, ignoring case, and opens the episode named by the first path
 * segment.
 */
package app.deeplink

import android.net.Uri
import deeplinking.DeepLinkHandler
import navigation.Destination
import navigation.PodcastEpisodeNavigator

class PodcastEpisodeDeepLinkHandler(
    navigator: PodcastEpisodeNavigator
) : DeepLinkHandler(navigator) {
    override fun matchDeepLink(deepLink: Uri): Destination.PodcastEpisode? {

        return if (deepLink.host?.let { it.equals("podcast-episode", true) } == true) {
            deepLink.pathSegments?.let { path ->
                if (!path.isNullOrEmpty()) {
                    Destination.PodcastEpisode(path[0])
                } else {
                    // This return exits matchDeepLink itself, not only the let block, so an empty
                    // path yields null.
                    return null
                }
            }
        } else {
            null
        }
    }
}
