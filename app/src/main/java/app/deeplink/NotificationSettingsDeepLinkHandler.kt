/*
 * Matches deep links whose host is "notificationSettings", ignoring case, to the
 * notification-settings destination.
 */
package app.deeplink

import android.net.Uri
import deeplinking.DeepLinkHandler
import navigation.Destination
import navigation.NotificationSettingsNavigator

class NotificationSettingsDeepLinkHandler(
    notificationSettingsNavigator: NotificationSettingsNavigator
) : DeepLinkHandler(notificationSettingsNavigator) {
    override fun matchDeepLink(deepLink: Uri): Destination.NotificationSettings? {
        // A null host fails this equals check, so links without a host return null.
        return if ("notificationSettings".equals(deepLink.host, true)) {
            Destination.NotificationSettings
        } else {
            null
        }
    }
}
