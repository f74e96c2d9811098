/*
 * Matches deep links whose host is "my-news", ignoring case, to the home destination with the
 * argument "my news"; any other host, including none, yields null.
 */
package app.deeplink

import android.net.Uri
import deeplinking.DeepLinkHandler
import navigation.Destination
import navigation.HomeNavigator

class MyNewsDeepLinkHandler(homeNavigator: HomeNavigator) : DeepLinkHandler(homeNavigator) {
    override fun matchDeepLink(deepLink: Uri): Destination.Home? {
        return if ("my-news".equals(deepLink.host, true)) {
            Destination.Home("my news")
        } else {
            null
        }
    }
}
