package app.deeplink

import android.net.Uri
import deeplinking.DeepLinkHandler
import navigation.Destination
import navigation.TopicNavigator

/**
 * Matches "topic" hosts, ignoring case, and opens the topic named by the first path segment.
 */
class TopicDeepLinkHandler(navigator: TopicNavigator) : DeepLinkHandler(navigator) {
    override fun matchDeepLink(deepLink: Uri): Destination.Topic? {
        return if (deepLink.host?.let { it.equals("topic", true) } == true) {
            deepLink.pathSegments?.let { path ->
                if (!path.isNullOrEmpty()) {
                    Destination.Topic(path[0])
                } else {
                    // This return exits matchDeepLink itself, so a topic link without a path
                    // yields null.
                    return null
                }
            }
        } else {
            null
        }
    }
}
