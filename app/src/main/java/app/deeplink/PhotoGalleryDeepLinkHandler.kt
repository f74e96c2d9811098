/*
 * Opens the photo gallery viewer for links with host "photo" or "gallery", ignoring case, and at
 * least one path segment. The first path segment becomes the gallery identifier.
 */
package app.deeplink

import android.net.Uri
import deeplinking.DeepLinkHandler
import navigation.Destination
import navigation.PhotoGalleryViewerNavigator

class PhotoGalleryDeepLinkHandler(
    photoGalleryViewerNavigator: PhotoGalleryViewerNavigator
) : DeepLinkHandler(photoGalleryViewerNavigator) {
    override fun matchDeepLink(deepLink: Uri): Destination.PhotoGalleryViewer? {

        return if (deepLink.pathSegments.orEmpty().isNotEmpty() &&
            (
                "photo".equals(deepLink.host, true) ||
                    "gallery".equals(
                        deepLink.host,
                        true
                    )
                )
        ) {
            // With no position parameter the position is 0. With a non-numeric one, for example
            // position=abc, toIntOrNull gives null, which later falls back to 0. With position=3,
            // it is 3.
            val position = if (deepLink.queryParameterNames.contains("position")) {
                deepLink.getQueryParameter("position")?.toIntOrNull()
            } else {
                0
            }
            // The host is passed as written, so "Photo" stays "Photo". The last argument is always
            // false.
            Destination.PhotoGalleryViewer(
                deepLink.pathSegments[0],
                deepLink.host ?: "gallery",
                position ?: 0,
                false
            )
        } else {
            null
        }
    }
}
