/*
 * Builds a media player as one RxJava Single: fetch the media items and pick one, authorize it,
 * get advertising info, open a playback session, then derive the player configuration from the
 * item and session. Each stage runs only after the previous one emits, and an error in any stage
 * except advertising info ends the Single with that error. createPlayer then maps the result onto
 * the player's parts (walkman, ads manager, thumbnails, tracks, plugins and, for live items, a
 * program change monitor) and hands them to BaseMediaPlayer. The helper functions take their
 * collaborators as parameters rather than holding state.
 */
package com.evtetec.media.player.creation

import com.evtetec.media.authentication.AuthenticationManager
import com.evtetec.media.authentication.analytics.AuthorizationTracker
import com.evtetec.media.authentication.authorizer.model.AuthorizationPayload
import com.evtetec.media.common.error.MediaException
import com.evtetec.media.common.error.Reason
import com.evtetec.media.datasource.DataSourceManager
import com.evtetec.media.datasource.analytics.MediaItemTracker
import com.evtetec.media.datasource.model.MediaItem
import com.evtetec.media.datasource.model.MediaItemStreamType
import com.evtetec.media.playbacksession.SessionManager
import com.evtetec.media.playbacksession.advertisingInfo.AdvertisingInfo
import com.evtetec.media.playbacksession.analytics.SessionTracker
import com.evtetec.media.playbacksession.model.PlaybackSession
import com.evtetec.media.player.audio.AudioFocusMode
import com.evtetec.media.player.MediaPlayer
import com.evtetec.media.player.base.BaseMediaPlayer
import com.evtetec.media.player.base.ProgramChangeMonitor
import com.evtetec.media.player.base.model.PlayerConfigurationInfo
import com.evtetec.media.player.configuration.ConfigurationManager
import com.evtetec.media.player.creation.advertisinginfo.AdvertisingInfoService
import com.evtetec.media.player.creation.analytics.CreationAnalyticsTracker
import com.evtetec.media.player.creation.extensions.toAuthorizationRequest
import com.evtetec.media.player.creation.extensions.toAuthorizationToken
import com.evtetec.media.player.creation.extensions.toFeatures
import com.evtetec.media.player.creation.extensions.toPlayerConfigurationInfo
import com.evtetec.media.player.creation.extensions.toPluginData
import com.evtetec.media.player.creation.extensions.toSessionId
import com.evtetec.media.player.creation.extensions.toSessionParams
import com.evtetec.media.player.creation.model.MediaDataSourceData
import com.evtetec.media.player.creation.model.PlayerCreationData
import com.evtetec.media.player.creation.model.PlayerDependencies
import com.evtetec.media.player.creation.programchangemonitor.AssetInfoProgramChangeMonitor
import com.evtetec.media.player.creation.programchangemonitor.PlayerCreationProgramChangeHelper
import com.evtetec.media.player.creation.programchangemonitor.ProgramChangeMonitorType
import com.evtetec.media.player.creation.programchangemonitor.ScheduleProgramChangeMonitor
import com.evtetec.media.player.model.UiConfiguration
import com.evtetec.media.player.model.VideoPlayerStreamType
import com.evtetec.media.player.tracks.DefaultTrackManager
import com.evtetec.media.plugin.Plugin
import com.evtetec.media.plugin.helper.PluginHelper
import com.evtetec.media.walkman.Walkman
import io.reactivex.Single

/**
 * One tracker serves fetch, authorization and session, since CreationAnalyticsTracker extends
 * MediaItemTracker, AuthorizationTracker and SessionTracker. The media item and authorization
 * payload travel as a Pair and then a Triple, because each later flatMap needs the values gathered
 * before it.
 */
fun createPlayerData(
    mediaDataSourceData: MediaDataSourceData,
    dataSourceManager: DataSourceManager,
    authenticationManager: AuthenticationManager,
    advertisingInfoService: AdvertisingInfoService,
    sessionManager: SessionManager,
    creationAnalyticsTracker: CreationAnalyticsTracker,
    mediaItemSelector: (List<MediaItem>) -> MediaItem
): Single<Pair<PlayerCreationData, PlayerConfigurationInfo>> {
    return fetchMediaItems(mediaDataSourceData, dataSourceManager, creationAnalyticsTracker)
        .flatMap { mediaItems ->
            val mediaItem = selectMediaItem(mediaItems, mediaItemSelector)
            // The inner map pairs the chosen item with the payload; without it the item would not
            // reach the next stage.
            authorize(mediaItem, authenticationManager, creationAnalyticsTracker)
                .map { authPayload -> Pair(mediaItem, authPayload) }
        }.flatMap { (mediaItem, authorizationPayload) ->
            advertisingInfoService.handleAdvertisingInfo(mediaItem, authorizationPayload)
        }.flatMap { (mediaItem, authorizationPayload, advertisingInfo) ->
            createPlaybackSession(
                mediaItem,
                advertisingInfo,
                sessionManager,
                creationAnalyticsTracker,
                authorizationPayload
            ).map { playbackSession ->
                PlayerCreationData(mediaItem, authorizationPayload, advertisingInfo, playbackSession)
            }
        }.map { playerCreationData ->
            Pair(
                playerCreationData,
                playerCreationData.mediaItem.toPlayerConfigurationInfo(playerCreationData.playbackSession)
            )
        }
}

/**
 * The token is null when no authorization payload is given, and the session's source type comes
 * from the item's playback info type.
 */
fun createPlaybackSession(
    mediaItem: MediaItem,
    advertisingInfo: AdvertisingInfo,
    sessionManager: SessionManager,
    sessionTracker: SessionTracker,
    authorizationPayload: AuthorizationPayload?
): Single<PlaybackSession> =
    sessionManager.initPlaybackSession(
        sourceType = mediaItem.playbackInfo.type.toSessionId(),
        mediaData = mediaItem.toSessionParams(),
        advertisingInfo = advertisingInfo,
        token = authorizationPayload?.toAuthorizationToken(),
        sessionTracker = sessionTracker
    )

/**
 * Only forwards the source data's type, params and URL to the data source manager.
 */
fun fetchMediaItems(
    mediaDataSourceData: MediaDataSourceData,
    dataSourceManager: DataSourceManager,
    mediaItemTracker: MediaItemTracker
): Single<List<MediaItem>> {
    return dataSourceManager.fetchMediaItem(
        dataSourceType = mediaDataSourceData.dataSourceType,
        params = mediaDataSourceData.params,
        url = mediaDataSourceData.url,
        mediaItemTracker = mediaItemTracker
    )
}

fun authorize(
    mediaItem: MediaItem,
    authenticationManager: AuthenticationManager,
    authorizationTracker: AuthorizationTracker
): Single<AuthorizationPayload> =
    authenticationManager.authorize(mediaItem.toAuthorizationRequest(), authorizationTracker)

/**
 * A single fetched item skips the selector. An empty list or several items go to the selector, and
 * createPlayer's default selector (single()) throws for both. Because this runs inside a flatMap,
 * anything thrown here, including the REQUIRES_LBS MediaException, reaches the caller as the
 * Single's error.
 */
fun selectMediaItem(mediaItems: List<MediaItem>, mediaItemSelector: (List<MediaItem>) -> MediaItem): MediaItem {
    val mediaItem = if (mediaItems.size == 1) { mediaItems.single() } else { mediaItemSelector(mediaItems) }

    // An item that needs location-based checks is refused here, before authorization is attempted.
    if (mediaItem.requiresLbs) {
        throw MediaException(Reason.REQUIRES_LBS, "", "", "000", Reason.REQUIRES_LBS.message)
    }

    return mediaItem
}

// Falls back to empty advertising info when it cannot be fetched.
fun AdvertisingInfoService.handleAdvertisingInfo(
    mediaItem: MediaItem,
    authorizationPayload: AuthorizationPayload
): Single<Triple<MediaItem, AuthorizationPayload, AdvertisingInfo>> =
    getAdvertisingInfo(mediaItem, authorizationPayload)
        .map { advertisingInfo -> Triple(mediaItem, authorizationPayload, advertisingInfo) }
        .onErrorReturn { Triple(mediaItem, authorizationPayload, AdvertisingInfo()) }

/**
 * Each helper receives the feature value stored under its own featureKey, or null if the
 * configuration has none. A helper that returns null adds nothing, so the result can be shorter
 * than pluginHelpers or empty.
 */
fun buildPlugins(
    mediaItem: MediaItem,
    authorizationPayload: AuthorizationPayload,
    playbackSession: PlaybackSession?,
    pluginHelpers: List<PluginHelper>,
    signpostId: String,
    configurationManager: ConfigurationManager,
    isCasting: Boolean
): List<Plugin> {
    val plugins = mutableListOf<Plugin>()

    pluginHelpers.forEach { helper ->
        val plugin: Plugin? = helper.create(
            mediaItem,
            authorizationPayload,
            playbackSession,
            configurationManager.features.get(helper.featureKey)
        )

        plugin?.let {
            // Plugin data and tracking data are built anew for each plugin, so every plugin gets
            // its own copies.
            val pluginData = mediaItem.toPluginData(signpostId, isCasting)
            // mapValues returns a new map with the same entries, so a plugin never shares the
            // item's own tracking map.
            val trackingData = mediaItem.trackingInfo.mapValues { entry -> entry.value }
            it.configure(pluginData, trackingData)
        }

        plugin?.let {
            plugins.add(it)
        }
    }

    return plugins
}

/**
 * Returns null for non-live items and for the NONE type, so BaseMediaPlayer must accept a missing
 * monitor.
 */
fun createProgramChangeMonitor(
    mediaItem: MediaItem,
    signpostId: String,
    dependencies: PlayerDependencies,
    mediaDataSourceData: MediaDataSourceData,
    walkman: Walkman,
    programChangeMonitorType: ProgramChangeMonitorType
): ProgramChangeMonitor? {

    // Only live media items should require program change monitoring.
    if (mediaItem.streamType != MediaItemStreamType.LIVE) return null

    // The helper carries the item, source data and creation services, so a monitor can repeat the
    // creation steps for the next program.
    val programChangeHelper = PlayerCreationProgramChangeHelper(
        mediaItem,
        signpostId,
        mediaDataSourceData,
        dependencies.dataSourceManager,
        dependencies.authenticationManager,
        dependencies.advertisingInfoService,
        dependencies.sessionManager,
        dependencies.creationAnalyticsTracker
    )

    // The when is exhaustive over ProgramChangeMonitorType, so a new type will not compile until
    // it is handled here. Only the asset-info monitor also watches the walkman.
    return when (programChangeMonitorType) {
        ProgramChangeMonitorType.ASSET_INFO -> AssetInfoProgramChangeMonitor(walkman, programChangeHelper)
        ProgramChangeMonitorType.SCHEDULE -> ScheduleProgramChangeMonitor(programChangeHelper)
        ProgramChangeMonitorType.NONE -> null
    }
}

/*
* Creates a media player by performing the following steps:
* 1. fetch the media items via the data source manager and select one
* 2. authorize via auth manager
* 3. handle the advertising info via ad service parameter
* 4. get a playback session via the session manager
* 5. build the PlayerConfigurationInfo object from the media item and playback session
* 6. build the plugins via the dependencies pluginHelpers
* 7. create the BaseMediaPlayer
*
* */
fun createPlayer(
    dependencies: PlayerDependencies,
    mediaDataSourceData: MediaDataSourceData,
    audioFocusMode: AudioFocusMode = AudioFocusMode.AUDIO_FOCUS_ALWAYS,
    mediaItemSelector: (List<MediaItem>) -> MediaItem = { mediaItems -> mediaItems.single() },
    programChangeMonitorType: ProgramChangeMonitorType = ProgramChangeMonitorType.ASSET_INFO
): Single<MediaPlayer> {
    // By default, exactly one fetched item is expected and the asset-info monitor is used.
    return createPlayerData(
        mediaDataSourceData,
        dependencies.dataSourceManager,
        dependencies.authenticationManager,
        dependencies.advertisingInfoService,
        dependencies.sessionManager,
        dependencies.creationAnalyticsTracker,
        mediaItemSelector
    ).map { (playerCreationData, playerConfigurationInfo) ->
        val mediaItem = playerCreationData.mediaItem
        // The walkman plays the URL of the playback session's source, not a URL taken from the
        // media item.
        val walkman = dependencies.walkmanFactory.create(playerCreationData.playbackSession.source.url)

        // The factory may return null, in which case the player gets no ads manager and setEnabled
        // is skipped.
        val adsManager = dependencies.adsManagerFactory.create(
            playerCreationData.playbackSession.id, walkman, dependencies.configurationManager.toFeatures()
        )?.apply {
            // Ads stay on unless adsDisabled is exactly true. For example, null or false gives
            // setEnabled(true), while true gives setEnabled(false).
            setEnabled(playerCreationData.advertisingInfo.adsDisabled != true)
        }

        val thumbnailManager = dependencies.thumbnailManagerFactory.create(walkman, dependencies.configurationManager)

        // Track choice starts from the item's language and the region's primary language in the
        // track settings.
        val trackManager = DefaultTrackManager(
            dependencies.context,
            walkman,
            mediaItem.language,
            dependencies.trackSettings.regionPrimaryLanguage
        )

        // This path always builds plugins with isCasting false.
        val plugins = buildPlugins(
            mediaItem,
            playerCreationData.authorizationPayload,
            playerCreationData.playbackSession,
            dependencies.pluginHelpers,
            dependencies.creationAnalyticsTracker.getSignpostId(),
            dependencies.configurationManager,
            false
        )

        // The monitor gets the same signpost id as the plugins, so both report under one creation.
        val programChangeMonitor = createProgramChangeMonitor(
            mediaItem,
            dependencies.creationAnalyticsTracker.getSignpostId(),
            dependencies,
            mediaDataSourceData,
            walkman,
            programChangeMonitorType
        )

        // Only LIVE items get the LIVE UI stream type; every other stream type is treated as on
        // demand.
        val videoPlayerStreamType = if (mediaItem.streamType == MediaItemStreamType.LIVE) {
            VideoPlayerStreamType.LIVE
        } else {
            VideoPlayerStreamType.ON_DEMAND
        }

        // Casting is marked false before the player is built, matching the false given to
        // buildPlugins.
        dependencies.creationAnalyticsTracker.markCasting(false)

        val player = BaseMediaPlayer(
            playerConfigurationInfo,
            walkman,
            plugins,
            adsManager,
            trackManager,
            programChangeMonitor, // null for non-live items or when monitoring is disabled
            UiConfiguration(videoPlayerStreamType, playerConfigurationInfo.hidePlayerControls),
            audioFocusMode,
            dependencies.audioFocusManager,
            mediaItem.id,
            thumbnailManager
        )

        player
    }
}
