/*
 * Handles "present" hosts, ignoring case, by opening a web view. The URL comes from the first path
 * segment and the share URL from the shareUrl query parameter.
 */
package app.deeplink

import android.net.Uri
import deeplinking.DeepLinkHandler
import navigation.Destination
import navigation.RadarWebViewNavigator
import java.net.URLDecoder

class RadarWebViewDeepLinkHandler(
    radarWebViewNavigator: RadarWebViewNavigator
) : DeepLinkHandler(radarWebViewNavigator) {
    override fun matchDeepLink(deepLink: Uri): Destination.RadarWebView? {
        return if ("present".equals(deepLink.host, true)) {
            // Without a path segment there is no URL, so the link is rejected.
            val url = deepLink.pathSegments.firstOrNull() ?: return null
            val shareUrl = deepLink.getQueryParameter("shareUrl")
            // Both values are URL-decoded as UTF-8. A missing shareUrl becomes an empty string
            // rather than null.
            Destination.RadarWebView(
                URLDecoder.decode(url, "UTF-8"),
                shareUrl?.let {
                    URLDecoder.decode(it, "UTF-8")
                }.orEmpty()
            )
        } else {
            null
        }
    }
}
