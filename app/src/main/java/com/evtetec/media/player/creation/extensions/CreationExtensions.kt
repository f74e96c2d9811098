/*
 * Converts media items, authorization payloads and configuration into the request, token, session,
 * plugin and player-configuration values that player creation passes between its stages.
 */
package com.evtetec.media.player.creation.extensions

import com.evtetec.media.authentication.AuthorizationRequest
import com.evtetec.media.authentication.authorizer.model.AuthorizationPayload
import com.evtetec.media.datasource.model.MediaItem
import com.evtetec.media.datasource.model.MediaItemDeliveryType
import com.evtetec.media.datasource.model.MediaItemStreamType
import com.evtetec.media.playbacksession.SourceType
import com.evtetec.media.playbacksession.model.MediaData
import com.evtetec.media.playbacksession.model.PlaybackSession
import com.evtetec.media.playbacksession.model.PlaybackToken
import com.evtetec.media.player.base.model.PlayerConfigurationInfo
import com.evtetec.media.player.configuration.ConfigurationManager
import com.evtetec.media.player.creation.model.PluginData
import com.evtetec.media.player.model.ControlConfiguration

fun MediaItem.toAuthorizationRequest(): AuthorizationRequest = AuthorizationRequest(id, authenticationTypes)

fun AuthorizationPayload.toAuthorizationToken(): PlaybackToken =
    PlaybackToken(params["token"], params["tokenType"], params["resource"])

/**
 * Returns the manager's own features map, not a copy.
 */
fun ConfigurationManager.toFeatures(): Map<String, Any> = features

/** Live streams allow play/pause only; on-demand ones every control. */
fun MediaItem.toPlayerConfigurationInfo(playbackSession: PlaybackSession): PlayerConfigurationInfo {
    // Only LIVE counts as live, so any other stream type gets the full control set.
    val isLive = streamType == MediaItemStreamType.LIVE
    // hidePlayerControls is always false here, so every item built this way shows its controls.
    return PlayerConfigurationInfo(
        url = playbackSession.source.url,
        isLive = isLive,
        hidePlayerControls = false,
        controlConfiguration = if (isLive) ControlConfiguration.LINEAR else ControlConfiguration.ALL,
        textTrackUrls = textTracks.map { it.url }
    )
}

/**
 * The source URL is stored in its string form.
 */
fun MediaItem.toPluginData(signpostId: String, isCasting: Boolean = false): PluginData =
    PluginData(id, title, source.url.toString(), signpostId, isCasting)

/**
 * The when is exhaustive over the enum, so an added delivery type will not compile until it is
 * mapped. DIRECT maps to DEFAULT.
 */
fun MediaItemDeliveryType.toSessionId(): SourceType = when (this) {
    MediaItemDeliveryType.SHIELD -> SourceType.SHIELD
    MediaItemDeliveryType.DIRECT -> SourceType.DEFAULT
}

/**
 * An item without advertising info gives the session an empty parameter map.
 */
fun MediaItem.toSessionParams(): MediaData = MediaData(id, source.url, advertisingInfo?.parameters.orEmpty())
