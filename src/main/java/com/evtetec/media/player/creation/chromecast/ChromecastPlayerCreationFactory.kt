/*
 * Builds a Google Cast media player for content described by a MediaDataSourceData, returning it
 * as an RxJava Single. The flow fetches media items, picks one, and then takes one of two routes.
 * If the connected cast session is already playing the same path id, it attaches to that remote
 * media without authorizing. Otherwise it authorizes the item, resolves advertising info, and
 * assembles a PlayerModel of auth, media-item and session data for the receiver. Both routes
 * derive stream type, control configuration and plugins from the chosen MediaItem the same way.
 */
package com.evtetec.media.player.creation.chromecast

import android.content.Context
import android.net.Uri
import androidx.annotation.VisibleForTesting
import com.evtetec.media.authentication.AuthenticationManager
import com.evtetec.media.authentication.authorizer.model.AuthorizationPayload
import com.evtetec.media.datasource.DataSourceManager
import com.evtetec.media.datasource.DataSourceType
import com.evtetec.media.datasource.model.MediaItem
import com.evtetec.media.datasource.model.MediaItemStreamMode
import com.evtetec.media.datasource.model.MediaItemStreamType
import com.evtetec.media.datasource.source.MediaItemParams
import com.evtetec.media.playbacksession.SessionManager
import com.evtetec.media.player.MediaPlayer
import com.evtetec.media.player.chromecast.CastSessionManager
import com.evtetec.media.player.chromecast.ChromecastMediaPlayer
import com.evtetec.media.player.chromecast.RemoteClientCallback
import com.evtetec.media.player.chromecast.model.AuthModel
import com.evtetec.media.player.chromecast.model.MediaItemModel
import com.evtetec.media.player.chromecast.model.PlayerModel
import com.evtetec.media.player.chromecast.model.TokenModel
import com.evtetec.media.player.configuration.ConfigurationManager
import com.evtetec.media.player.creation.advertisinginfo.AdvertisingInfoService
import com.evtetec.media.player.creation.analytics.CreationAnalyticsTracker
import com.evtetec.media.player.creation.authorizeMediaItem
import com.evtetec.media.player.creation.buildPlugins
import com.evtetec.media.player.creation.extensions.toSessionKey
import com.evtetec.media.player.creation.fetchMediaItems
import com.evtetec.media.player.creation.handleAdvertisingInfo
import com.evtetec.media.player.creation.model.MediaDataSourceData
import com.evtetec.media.player.creation.selectMediaItem
import com.evtetec.media.player.model.ControlConfiguration
import com.evtetec.media.player.model.VideoPlayerStreamType
import com.evtetec.media.plugin.helper.PluginHelper
import com.google.android.gms.cast.MediaMetadata
import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.common.images.WebImage
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * All constructor dependencies are held for the factory's lifetime and shared by every
 * createMediaPlayer call.
 */
class ChromecastPlayerCreationFactory(
    private val context: Context,
    private val dataSourceManager: DataSourceManager,
    private val authenticationManager: AuthenticationManager,
    private val sessionManager: SessionManager,
    private val creationAnalyticsTracker: CreationAnalyticsTracker,
    private val pluginHelpers: List<PluginHelper>,
    private val configurationManager: ConfigurationManager
) {
    companion object

    /**
     * Creates a [MediaPlayer] using the provided [MediaDataSourceData] and [AdvertisingInfoService].
     *
     * @param castContext - The [CastContext] required to utilize the Google Cast framework
     * @param mediaDataSourceData - The [MediaDataSourceData] used to fetch the [MediaItem] used to create
     * the [MediaPlayer].
     * @param mediaItemSelector - The closure used to select the [MediaItem] used for creation when
     * more than one is returned. Defaults to selecting the first item returned.
     * @return [Single] containing a [MediaPlayer].
     */
    fun createMediaPlayer(
        castContext: CastContext,
        mediaDataSourceData: MediaDataSourceData,
        advertisingInfoService: AdvertisingInfoService,
        mediaItemSelector: (List<MediaItem>) -> MediaItem = { mediaItems -> mediaItems.first() }
    ): Single<MediaPlayer> {
        // A new CastSessionManager and callback are built for each call from the given CastContext
        // and handed to whichever player is created.
        val castSessionManager = CastSessionManager(castContext)
        val remoteClientCallback = RemoteClientCallback(castSessionManager)
        // Read once at call time, before the fetch runs; it is null when there is no cast session,
        // no remote client or no loaded media.
        val mediaInfo = castSessionManager.castSession?.remoteMediaClient?.mediaInfo
        // With the default selector an empty item list would make Kotlin's first() throw
        // NoSuchElementException, which would fail the Single.
        return fetchMediaItems(mediaDataSourceData, dataSourceManager, creationAnalyticsTracker)
            .flatMap { mediaItems ->
                val mediaItem = selectMediaItem(mediaItems, mediaItemSelector)
                // The remote contentId is matched against pathId; a null mediaInfo, or any id
                // mismatch, falls through to full authorization.
                when {
                    // The cast device already plays this content: attach to it without authorizing again.
                    mediaInfo != null && mediaInfo.contentId == mediaDataSourceData.params.pathId -> {
                        // No authorization ran on this route, so plugins receive a
                        // default-constructed payload.
                        val authorizationPayload = AuthorizationPayload()
                        // In both routes this flag is set just before the plugin list is built
                        // from the tracker's signpostId.
                        creationAnalyticsTracker.creating = true
                        val streamType = resolveStreamType(mediaItem)
                        val controlConfiguration = resolveControlConfiguration(mediaItem)
                        val pluginList = resolvePluginList(
                            mediaItem = mediaItem,
                            authorizationPayload = authorizationPayload,
                            signpostId = creationAnalyticsTracker.signpostId
                        )
                        // The player wraps the existing remote mediaInfo instead of a PlayerModel,
                        // and its emission is moved to the Android main thread.
                        Single.just<MediaPlayer>(
                            ChromecastMediaPlayer(
                                context = context,
                                sessionManager = castSessionManager,
                                remoteSessionClientCallback = remoteClientCallback,
                                streamType = streamType,
                                controlConfiguration = controlConfiguration,
                                pluginList = pluginList,
                                mediaInfo = mediaInfo
                            )
                        ).observeOn(AndroidSchedulers.mainThread())
                    }
                    else -> runAuthorizationAndCreatePlayer(
                        mediaDataSourceData,
                        advertisingInfoService,
                        castSessionManager,
                        remoteClientCallback,
                        mediaItem,
                        creationAnalyticsTracker
                    )
                }
            }
    }

    /**
     * Chains authorization, then advertising info, then player construction, so a failure at any
     * step fails the returned Single and no player is built.
     */
    private fun runAuthorizationAndCreatePlayer(
        mediaDataSourceData: MediaDataSourceData,
        advertisingInfoService: AdvertisingInfoService,
        castSessionManager: CastSessionManager,
        remoteClientCallback: RemoteClientCallback,
        mediaItem: MediaItem,
        creationAnalyticsTracker: CreationAnalyticsTracker
    ): Single<MediaPlayer> {
        // The item is paired with its payload so handleAdvertisingInfo gets both; its result is
        // destructured below into item, payload and cast ad parameters.
        return authorizeMediaItem(mediaItem, authenticationManager, creationAnalyticsTracker)
            .map { Pair(first = mediaItem, second = it) }
            .flatMap { (mediaItem, authorizationPayload) ->
                handleAdvertisingInfo(advertisingInfoService, mediaItem, authorizationPayload)
            }
            .map { (mediaItem, authorizationPayload, chromecastAdParams) ->
                val streamType = resolveStreamType(mediaItem)
                val controlConfiguration = resolveControlConfiguration(mediaItem)
                // The auth model carries the payload's authenticator and token fields to the
                // receiver.
                val authModel = buildAuthModelFrom(authorizationPayload)
                // This model is built from the request parameters and source type, not from the
                // fetched MediaItem.
                val mediaItemModel = buildMediaItemModelFrom(mediaDataSourceData.params, mediaDataSourceData.sourceType)
                // The session key is derived from the item's playback session id, and the ad
                // parameters from the previous step are passed along with it.
                val sessionParams = sessionManager.getSessionParams(
                    mediaItem.playbackInfo.sessionId.toSessionKey(),
                    chromecastAdParams,
                    true
                )
                // This bundle is what the player sends to the receiver to start playback.
                val playerModel = PlayerModel(authModel, mediaItemModel, sessionParams)
                creationAnalyticsTracker.creating = true
                val pluginList = resolvePluginList(
                    mediaItem = mediaItem,
                    authorizationPayload = authorizationPayload,
                    signpostId = creationAnalyticsTracker.signpostId
                )
                // If pathId is null, the empty string is used as the media id.
                ChromecastMediaPlayer(
                    context = context,
                    mediaId = mediaDataSourceData.params.pathId ?: "",
                    streamType = streamType,
                    controlConfiguration = controlConfiguration,
                    mediaMetaData = buildMediaMetadata(mediaItem),
                    playerModel = playerModel,
                    sessionManager = castSessionManager,
                    remoteSessionClientCallback = remoteClientCallback,
                    pluginList = pluginList
                )
            }
    }

    /**
     * Each token field uses a safe cast, so a missing key or a non-String value gives null rather
     * than an exception.
     */
    private fun buildAuthModelFrom(authorizationPayload: AuthorizationPayload): AuthModel {
        authorizationPayload.ensureValid()
        authorizationPayload.ensureValid()
        // protocol is the authenticator's simple class name in lower case, so a class named
        // TokenAuth gives "tokenauth"; it is null when there is no authenticator.
        return AuthModel(
            serviceType = "",
            version = null,
            protocol = authorizationPayload.authenticator?.javaClass?.simpleName?.lowercase(),
            token = TokenModel(
                token = authorizationPayload.params?.get("token") as? String?,
                type = authorizationPayload.params?.get("tokenType") as? String?,
                resource = authorizationPayload.params?.get("resource") as? String?
            )
        )
    }

    /**
     * The source type is sent as its toString() in lower case, so a value printing as "Catalog" is
     * sent as "catalog".
     */
    private fun buildMediaItemModelFrom(mediaItemParams: MediaItemParams, dataSourceType: DataSourceType) =
        MediaItemModel(dataSourceType.toString().lowercase(), mediaItemParams.type, mediaItemParams.parameterMap)

    /**
     * Only Linear stream mode limits controls to LINEAR; every other mode allows ALL controls.
     */
    private fun resolveControlConfiguration(mediaItem: MediaItem) =
        when (mediaItem.streamMode == MediaItemStreamMode.Linear) {
            true -> ControlConfiguration.LINEAR
            else -> ControlConfiguration.ALL
        }

    /**
     * Only a LIVE item stream type maps to the player's LIVE type; any other value is treated as
     * on-demand.
     */
    private fun resolveStreamType(mediaItem: MediaItem) =
        when (mediaItem.streamType == MediaItemStreamType.LIVE) {
            true -> VideoPlayerStreamType.LIVE
            else -> VideoPlayerStreamType.ON_DEMAND
        }

    /**
     * Both creation routes use this, so their plugin setup differs only in the payload and
     * signpostId passed in; the null and true arguments are fixed for every call.
     */
    private fun resolvePluginList(
        mediaItem: MediaItem,
        authorizationPayload: AuthorizationPayload,
        signpostId: String
    ) =
        buildPlugins(
            mediaItem,
            authorizationPayload,
            null,
            pluginHelpers,
            signpostId,
            configurationManager,
            true
        )

    /**
     * Builds a [MediaMetadata] instance from the provided MediaItem.
     */
    @VisibleForTesting
    fun buildMediaMetadata(mediaItem: MediaItem): MediaMetadata {
        // A fresh metadata object is made per call, so nothing is shared between players.
        val mediaMetaData = MediaMetadata()
        // Only the first image tagged "cast" is used, and each of its crops becomes one WebImage
        // sized from that crop. If no image has the tag, or its crops are null, no images are
        // added.
        mediaItem.images.firstOrNull { image ->
            image.tag == "cast"
        }?.let { chromecastImage ->
            chromecastImage.crops?.forEach { imageCrop ->
                mediaMetaData.addImage(
                    WebImage(
                        Uri.parse(imageCrop.url),
                        imageCrop.size.width,
                        imageCrop.size.height
                    )
                )
            }
        }
        // The title is always set, while the subtitle key is added only when the item has a
        // subtitle.
        mediaMetaData.putString(MediaMetadata.KEY_TITLE, mediaItem.title)
        mediaItem.subtitle?.let { subtitle ->
            mediaMetaData.putString(MediaMetadata.KEY_SUBTITLE, subtitle)
        }
        return mediaMetaData
    }
}
