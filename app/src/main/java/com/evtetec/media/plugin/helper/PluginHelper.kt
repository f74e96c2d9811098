package com.evtetec.media.plugin.helper

import com.evtetec.media.authentication.authorizer.model.AuthorizationPayload
import com.evtetec.media.datasource.model.MediaItem
import com.evtetec.media.playbacksession.model.PlaybackSession
import com.evtetec.media.plugin.Plugin

/** Makes one plugin for a player, or null when its feature is off. */
interface PluginHelper {
    val featureKey: String
    fun create(mediaItem: MediaItem, authorizationPayload: AuthorizationPayload, playbackSession: PlaybackSession?, feature: Any?): Plugin?
}
