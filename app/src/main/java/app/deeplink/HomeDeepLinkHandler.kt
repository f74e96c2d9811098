/*
 * Maps a deep link to the start destination only when it equals DefaultUris.startUri() exactly;
 * any other URI yields null.
 */
package app.deeplink

import android.net.Uri
import deeplinking.DeepLinkHandler
import links.DefaultUris
import navigation.Destination
import navigation.StartNavigator

class HomeDeepLinkHandler(navigator: StartNavigator) : DeepLinkHandler(navigator) {
    override fun matchDeepLink(deepLink: Uri) =
        if (deepLink == DefaultUris.startUri()) Destination.Start() else null
}
