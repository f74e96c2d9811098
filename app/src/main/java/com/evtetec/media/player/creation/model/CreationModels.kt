/*
 * Holds the inputs and intermediate results of player creation: where the media comes from, what
 * the creation stages produced, what plugins are told and the dependencies that creation draws on.
 * createPlayerData builds PlayerCreationData only after the session is created, so it carries the
 * output of every earlier stage. Its session's source URL is the stream the player plays.
 */
package com.evtetec.media.player.creation.model

import android.content.Context
import com.evtetec.media.authentication.AuthenticationManager
import com.evtetec.media.authentication.authorizer.model.AuthorizationPayload
import com.evtetec.media.datasource.DataSourceManager
import com.evtetec.media.datasource.DataSourceType
import com.evtetec.media.datasource.model.MediaItem
import com.evtetec.media.datasource.source.MediaItemParams
import com.evtetec.media.playbacksession.SessionManager
import com.evtetec.media.playbacksession.SourceType
import com.evtetec.media.playbacksession.advertisingInfo.AdvertisingInfo
import com.evtetec.media.playbacksession.model.PlaybackSession
import com.evtetec.media.player.ads.AdsManager
import com.evtetec.media.player.audio.AudioFocusManager
import com.evtetec.media.player.configuration.ConfigurationManager
import com.evtetec.media.player.creation.advertisinginfo.AdvertisingInfoService
import com.evtetec.media.player.creation.analytics.CreationAnalyticsTracker
import com.evtetec.media.player.thumbnail.ThumbnailManager
import com.evtetec.media.plugin.helper.PluginHelper
import com.evtetec.media.walkman.WalkmanFactory
import java.net.URL

/** Where a player's media comes from: the data source, the session service and the request. */
data class MediaDataSourceData(
    val dataSourceType: DataSourceType,
    val params: MediaItemParams,
    val sourceType: SourceType = SourceType.DEFAULT,
    val url: URL? = null
)

/**
 * advertisingInfo is an empty AdvertisingInfo() when the ad lookup failed, rather than an error.
 */
data class PlayerCreationData(
    val mediaItem: MediaItem,
    val authorizationPayload: AuthorizationPayload,
    val advertisingInfo: AdvertisingInfo,
    val playbackSession: PlaybackSession
)

/** What plugins are told of the item (and, after a program change, of the new one). */
data class PluginData(val mediaId: String, val title: String, private val url: String?, val signpostId: String, val isCasting: Boolean) {
    /**
     * The URL is private and read only through this getter. toPluginData fills it from the item's
     * source URL as a string.
     */
    fun getUrl(): String? = url
}

/** Language settings for tracks. */
data class TrackSettings(val regionPrimaryLanguage: String? = null)

/** Everything player creation needs. */
interface PlayerDependencies {
    val context: Context
    val dataSourceManager: DataSourceManager
    val authenticationManager: AuthenticationManager
    val advertisingInfoService: AdvertisingInfoService
    val sessionManager: SessionManager
    /**
     * The same tracker serves as the fetch, authorization and session tracker. It also supplies
     * the signpost id that plugins and the program change monitor receive.
     */
    val creationAnalyticsTracker: CreationAnalyticsTracker
    val walkmanFactory: WalkmanFactory
    val adsManagerFactory: AdsManager.Factory
    val thumbnailManagerFactory: ThumbnailManager.Factory
    val trackSettings: TrackSettings
    /**
     * Each helper reads its settings from configurationManager.features under its own featureKey.
     */
    val pluginHelpers: List<PluginHelper>
    val configurationManager: ConfigurationManager
    val audioFocusManager: AudioFocusManager
}
