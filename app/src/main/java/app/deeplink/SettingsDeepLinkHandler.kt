/*
 * Matches deep links whose host is "settings", ignoring case, to a settings destination with no
 * arguments; other hosts yield null.
 */
package app.deeplink

import android.net.Uri
import deeplinking.DeepLinkHandler
import navigation.Destination
import navigation.SettingsNavigator

class SettingsDeepLinkHandler(settingsNavigator: SettingsNavigator) : DeepLinkHandler(settingsNavigator) {
    override fun matchDeepLink(deepLink: Uri): Destination.Settings? {
        return if ("settings".equals(deepLink.host, true)) {
            Destination.Settings()
        } else {
            null
        }
    }
}
