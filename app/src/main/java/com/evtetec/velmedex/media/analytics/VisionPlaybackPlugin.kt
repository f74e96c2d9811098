package com.evtetec.velmedex.media.analytics

import com.evtetec.media.authentication.authorizer.model.AuthorizationPayload
import com.evtetec.media.datasource.model.MediaItem
import com.evtetec.media.datasource.model.MediaItemStreamType
import com.evtetec.media.playbacksession.model.PlaybackSession
import com.evtetec.media.plugin.AnalyticsPlugin
import com.evtetec.media.plugin.Plugin
import com.evtetec.media.plugin.helper.PluginHelper
import state.VisionState
import vision.core.PlayableItemProvider
import vision.core.PlaybackTracker

/**
 * The player's media analytics: the first play reports media_start and starts the item's heartbeat,
 * later plays report media_play; the heartbeat runs until stopping or releasing the player ends the
 * session (media_stop). Events carry the player's position.
 */
class VisionPlaybackPlugin(private val tracker: PlaybackTracker) : AnalyticsPlugin {
    override fun onStart(position: Int, isReplay: Boolean, isAdPlaying: Boolean) {
        tracker.setDelayMs(position.toLong())
        tracker.onPlay()
    }

    override fun onPause(position: Int) = tracker.setDelayMs(position.toLong())

    override fun onPositionUpdate(position: Int) = tracker.setDelayMs(position.toLong())

    override fun onContentCompleted(position: Int) = tracker.setDelayMs(position.toLong())

    override fun onStop(position: Int) {
        tracker.setDelayMs(position.toLong())
        tracker.stopSession()
    }

    override fun onRelease(position: Int) = onStop(position)

    /** Makes the plugin for each player once the analytics library is initialised. */
    class Helper(private val playerName: String, private val playerVersion: String) : PluginHelper {
        override val featureKey = "vision"

        override fun create(mediaItem: MediaItem, authorizationPayload: AuthorizationPayload, playbackSession: PlaybackSession?, feature: Any?): Plugin? {
            if (!VisionState.isConfigured) return null
            return VisionPlaybackPlugin(PlaybackTracker(PlayableItemProvider(
                videoLength = (mediaItem.duration ?: 0L) / 1000f,
                videoId = mediaItem.id,
                playerName = playerName,
                playerType = mediaItem.type.name.lowercase(),
                playerVersion = playerVersion,
                videoType = if (mediaItem.streamType == MediaItemStreamType.LIVE) "live" else "vod",
                videoName = mediaItem.title,
                networkName = mediaItem.network?.name,
            )))
        }
    }
}
