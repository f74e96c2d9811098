/*
 * Matches "verts" hosts, ignoring case, and always opens the verts destination, optionally with a
 * video id.
 */
package app.deeplink

import android.net.Uri
import deeplinking.DeepLinkHandler
import navigation.Destination
import navigation.VertsNavigator

class VertsDeepLinkHandler(navigator: VertsNavigator) : DeepLinkHandler(navigator) {
    override fun matchDeepLink(deepLink: Uri): Destination.Verts? {

        return if (deepLink.host?.let { it.equals("verts", true) } == true) {
            val path = deepLink.pathSegments
            // An id is taken only after a "video" segment: verts/video/abc gives "abc", while
            // verts/abc or verts/video gives null.
            val videoId = if (path?.getOrNull(0).orEmpty().equals("video", true)) {
                path?.getOrNull(1)
            } else {
                null
            }
            Destination.Verts("verts", videoId)
        } else {
            null
        }
    }
}
