package com.evtetec.velmedex.application.deeplink.navigator

import android.net.Uri

import androidx.compose.runtime.internal.StabilityInferred

import com.evtetec.extension.collections.elementAfter
import com.evtetec.libdeeplink.execution.DeepLinkParser
import com.evtetec.navigation.ActivityArguments
import com.evtetec.navigation.ExtendedPlayerNavigator

import java.util.Locale

/**
 * Player Deeplink Parser
 * Handles deep links with the host `video` and at least one path segment.
 *
 * @param extendedPlayerNavigator Navigator that opens the extended player for a parsed deep link
 */
@StabilityInferred(parameters = 1)
class ExtendedPlayerDeepLinkParser(
    extendedPlayerNavigator: ExtendedPlayerNavigator
) : DeepLinkParser<ActivityArguments.ExtendedPlayer, ExtendedPlayerNavigator>(extendedPlayerNavigator) {
    override fun parseDeepLink(deepLink: Uri): ActivityArguments.ExtendedPlayer? {
        // Host matching ignores case, and the non-empty path check guarantees that pathSegments[0]
        // below exists.
        return if ("video".equals(deepLink.host, true) && deepLink.pathSegments?.isNotEmpty() == true) {
            // Elvis binds looser than the call, so only the default is lowercased to "manual". A
            // supplied start_type is passed through unchanged.
            val startType = deepLink.getQueryParameter("start_type") ?: "MANUAL".lowercase(Locale.ENGLISH)
            val containerId = deepLink.getQueryParameter("container_id")
            val containerByLine = deepLink.getQueryParameter("container_byline")
            // Only "true", in any case, gives true. A missing or other value gives false.
            val syncPlayer = deepLink.getQueryParameter("player_sync").toBoolean()
            // Playlist id is the path segment that follows "playlist"
            val playlistId = deepLink.pathSegments.elementAfter { it == "playlist" }

            // The first path segment is always taken as the video id.
            ActivityArguments.ExtendedPlayer(
                videoId = deepLink.pathSegments[0],
                playlistId = playlistId,
                startType = startType,
                containerId = containerId,
                containerByline = containerByLine,
                playerSync = syncPlayer,
            )
        } else {
            null
        }
    }
}
