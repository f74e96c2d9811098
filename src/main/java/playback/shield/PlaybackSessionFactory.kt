package playback.shield

import com.evtetec.dmp.AuthorizationData
import com.evtetec.dmp.Partner
import com.evtetec.dmp.PlaybackSession
import com.evtetec.dmp.PositionType
import com.evtetec.identity.core.IdentityState
import com.evtetec.identity.oneid.OneIdProfile
import com.jalnovo.sdk.configuration.media.Protocol
import com.jalnovo.sdk.media.AssetInsertionStrategies
import com.jalnovo.sdk.media.ContentIdentifier
import com.jalnovo.sdk.media.MediaDescriptor
import com.jalnovo.sdk.media.MediaLocator
import com.jalnovo.sdk.media.MediaLocatorType
import com.jalnovo.sdk.media.MediaPreferences
import com.jalnovo.sdk.orchestration.common.Session
import io.reactivex.Single
import io.reactivex.SingleSource
import okhttp3.HttpUrl.Companion.toHttpUrl
import playback2.AuthorizationMapping.AuthorizationDataMapper
import playback2.DmpPlaybackServiceManager
import playback2.GamParametersFactory
import playback2.PlaybackSessionParametersFactory
import playback2.PlaybackSessionRequest
import playback2.buildPlaybackSingle
import player.MediaDataSourceData
import player.PlayerCreationData
import player.PlayerDependencies
import config.PlayerConfigInfo
import media.MediaItem
import media.MediaItemType
import conviva.ConvivaInitArgs
import conviva.ConvivaMediaArgs
import conviva.ConvivaParametersBuilder
import conviva.ConvivaTracking
import dss.DssSessionHandler
import audio.AudioFocusMode
import request.ShieldPlaybackRequest
import locator.ContentLocatorUtils
import locator.PlaybackContentLocator
import privacy.PrivacyOptOutMapper
import shieldurl.ShieldParameters
import shieldurl.ShieldUrlUtils
import audiofocus.AudioFocusMapper

/**
 * Factory class for creating playback session requests and building related parameters.
 *
 * @property dmpPlaybackServiceManager Manages DMP playback services.
 * @property dmpAuthorizationData The authorization data required for playback sessions.
 * @property shieldApiKey The API key for Shield integration.
 * @property shieldUserAgent The user agent string for Shield requests.
 * @property convivaTracking Tracking object for Conviva analytics.
 * @property adInsertionEnabled Flag forwarded to the playback session builder.
 * @property contextId Optional context identifier.
 */
internal class PlaybackSessionFactory(
    private val dmpPlaybackServiceManager: DmpPlaybackServiceManager,
    private val dmpAuthorizationData: AuthorizationData,
    private val shieldApiKey: String,
    private val shieldUserAgent: String,
    private val convivaTracking: ConvivaTracking,
    private val adInsertionEnabled: Boolean,
    private val contextId: String? = null
) {

    /**
     * Creates a [PlaybackSessionRequest] for Shield media items.
     *
     * @param playerCreationData The [PlayerCreationData] containing media item metadata.
     * @param partner The partner for playback.
     * @param creationParameters Session creation parameters.
     * @return A [PlaybackSessionRequest] for Shield playback.
     * @throws IllegalArgumentException if the content locator is not a URL.
     */
    private fun createShieldRequest(
        playerCreationData: PlayerCreationData,
        partner: Partner,
        creationParameters: PlaybackSession.CreationParameters
    ): PlaybackSessionRequest {
        // Shield requests must carry a URL locator; any other locator type fails here with
        // IllegalArgumentException before any parameters are built.
        val urlLocator = playerCreationData.mediaItem.source.locator as? PlaybackContentLocator.UrlContentLocator
            ?: throw IllegalArgumentException("Invalid content locator type for Shield. Expected PlaybackContentLocator.Url")

        val convivaMediaParameters = buildConvivaMediaParameters(playerCreationData.mediaItem)
        // Shield and ad-hoc requests use the authorization data held by this factory, unlike
        // advertising, which maps it from the request.
        val authorizationData = dmpAuthorizationData
        // Every request type built here starts playback at PositionType.Start.
        val start = PositionType.Start
        val playbackParameters = buildShieldPlaybackParameters(urlLocator, playerCreationData.mediaDataSourceData, partner)

        val mediaParameters = PlaybackSession.MediaParameters(
            dmpAuthorizationData = authorizationData,
            dmpStartingPointType = start,
            convivaMediaParameters = convivaMediaParameters,
            playbackParameters = playbackParameters
        )

        return PlaybackSessionRequest(
            creationParameters = creationParameters,
            mediaParameters = mediaParameters
        )
    }

    /**
     * Builds playback parameters for ad-hoc media items.
     *
     * @param urlLocator The [PlaybackContentLocator.UrlContentLocator] containing the media URL.
     * @return [PlaybackSession.PlaybackParameters] for ad-hoc playback.
     */
    private fun buildAdHocPlaybackParameters(urlLocator: PlaybackContentLocator.UrlContentLocator): PlaybackSession.PlaybackParameters {
        // The full URL string doubles as the video asset id, and the partner is always Standalone,
        // whatever partner the caller was given.
        val url = ContentLocatorUtils.toUrlString(urlLocator)
        val partner = Partner.Standalone

        return PlaybackSession.PlaybackParameters(
            partner = partner,
            videoAssetId = url,
            mediaDescriptor = null
        )
    }

    /**
     * Builds Conviva initialization parameters for a session.
     *
     * @param mediaItem The [MediaItem] containing media metadata.
     * @param swid The SWID of the signed-in profile.
     * @param dssSessionId The DSS session ID.
     * @return [PlaybackSession.ConvivaInitParameters] for initializing Conviva tracking.
     */
    private fun buildConvivaInitParameters(mediaItem: MediaItem, swid: String, dssSessionId: String): PlaybackSession.ConvivaInitParameters {
        val builder = ConvivaParametersBuilder()
        val customerKey = convivaTracking.settings.account.customerKey
        val accountConfig = convivaTracking.settings.account.accountConfig
        val sessionTimeout = convivaTracking.settings.account.sessionTimeout

        // Session timeout is read from the same account settings here and in the media parameters,
        // so both stay in step.
        return builder.buildInit(ConvivaInitArgs(mediaItem, swid, customerKey, dssSessionId, accountConfig, sessionTimeout), convivaTracking.options)
    }

    /**
     * Builds Conviva media parameters for tracking media playback.
     *
     * @param mediaItem The [MediaItem] containing media metadata.
     * @return [PlaybackSession.ConvivaMediaParameters] for media tracking.
     */
    private fun buildConvivaMediaParameters(mediaItem: MediaItem): PlaybackSession.ConvivaMediaParameters {
        val builder = ConvivaParametersBuilder()
        val playerName = convivaTracking.playerName
        val playerVersion = convivaTracking.playerVersion
        val applicationName = convivaTracking.applicationName
        val applicationVersion = convivaTracking.applicationVersion
        val platform = convivaTracking.platform
        val secondPlatform = convivaTracking.platform
        val deviceModel = convivaTracking.deviceModel
        val deviceBrand = convivaTracking.deviceBrand
        val sessionTimeout = convivaTracking.settings.account.sessionTimeout

        return builder.buildMedia(ConvivaMediaArgs(mediaItem, playerName, playerVersion, applicationName, applicationVersion, platform, deviceModel, secondPlatform, deviceBrand, sessionTimeout))
    }

    /**
     * Builds a [MediaDescriptor] for advertising playback.
     *
     * @param playerCreationData The [PlayerCreationData] containing media item and source data.
     * @param playerConfigInfo The [PlayerConfigInfo] containing stream configuration.
     * @return A [MediaDescriptor] for the advertising media.
     */
    private fun buildMediaDescriptor(playerCreationData: PlayerCreationData, playerConfigInfo: PlayerConfigInfo): MediaDescriptor {
        // Advertising streams always ask for FMP4 manifests over HTTPS.
        val manifestFormats = arrayListOf("FMP4")
        val protocol = Protocol.HTTPS
        val preferences = MediaPreferences(
            manifestFormat = manifestFormats,
            manifestProtocol = protocol
        )

        val locator = playerCreationData.mediaItem.source.locator

        val mediaLocator: MediaLocator
        val contentIdentifier: ContentIdentifier
        // Each branch must assign both vals, so a new locator subtype needs its own branch here.
        when (locator) {
            is PlaybackContentLocator.ResourceIdContentLocator -> {
                mediaLocator = MediaLocator(
                    type = MediaLocatorType.resourceId,
                    value = locator.resourceId
                )
                // The locator keeps the raw resource id, while the content identifier gets the
                // transformed form of the same id.
                contentIdentifier = ContentIdentifier.fromStringId(IdTransformer.transformId(locator.resourceId))
            }
            is PlaybackContentLocator.UrlContentLocator -> {
                // The URL branch takes the stream config URL and the media item id, not the
                // locator's own URL.
                mediaLocator = MediaLocator(
                    type = MediaLocatorType.url,
                    value = playerConfigInfo.streamConfig.url
                )
                contentIdentifier = ContentIdentifier.fromStringId(playerCreationData.mediaItem.id)
            }
        }

        val sgai = AssetInsertionStrategies.SGAI

        val privacyOptOut = PrivacyOptOutMapper.map(playerCreationData.mediaDataSourceData)
        val title = playerCreationData.mediaDataSourceData.metadata.title
        val brandName = playerCreationData.mediaDataSourceData.metadata.brandName
        // The same session id serves as the descriptor guid here and as the session key in the
        // advertising playback parameters.
        val sessionId = playerCreationData.mediaDataSourceData.sessionId

        return MediaDescriptor(
            locator = mediaLocator,
            contentIdentifier = contentIdentifier,
            assetInsertionStrategy = sgai,
            mediaPreferences = preferences,
            privacyOptOut = privacyOptOut,
            title = title,
            series = brandName,
            guid = sessionId
        )
    }

    /**
     * Builds playback parameters for advertising media.
     *
     * @param partner The partner for playback.
     * @param playerCreationData The [PlayerCreationData] containing media metadata.
     * @param playerConfigInfo The [PlayerConfigInfo] containing stream configuration.
     * @return [PlaybackSession.PlaybackParameters] for advertising playback.
     */
    private fun buildAdvertisingPlaybackParameters(
        partner: Partner,
        playerCreationData: PlayerCreationData,
        playerConfigInfo: PlayerConfigInfo
    ): PlaybackSession.PlaybackParameters {
        val descriptor = buildMediaDescriptor(playerCreationData, playerConfigInfo)
        val sessionId = playerCreationData.mediaDataSourceData.sessionId

        return PlaybackSession.PlaybackParameters(
            partner = partner,
            mediaDescriptor = descriptor,
            sessionKey = sessionId
        )
    }

    /**
     * Builds playback parameters for Shield media.
     *
     * @param urlLocator The [PlaybackContentLocator.UrlContentLocator] containing the media URL.
     * @param shieldRequest The [ShieldPlaybackRequest] containing Shield-specific data.
     * @param partner The partner for playback.
     * @return [PlaybackSession.PlaybackParameters] for Shield playback.
     */
    private fun buildShieldPlaybackParameters(
        urlLocator: PlaybackContentLocator.UrlContentLocator,
        shieldRequest: ShieldPlaybackRequest,
        partner: Partner
    ): PlaybackSession.PlaybackParameters {
        // Shield playback is addressed by URL alone, with no media descriptor.
        val shieldUrl = buildShieldUrl(urlLocator, ShieldUrlUtils.createShieldParameters(shieldRequest))

        return PlaybackSession.PlaybackParameters(
            partner = partner,
            url = shieldUrl,
            mediaDescriptor = null
        )
    }

    /**
     * Builds the Shield playback URL with query parameters.
     *
     * @param urlLocator The [PlaybackContentLocator.UrlContentLocator] containing the media URL.
     * @param shieldParameters The [ShieldParameters] for Shield-specific parameters.
     * @return The constructed Shield playback URL as a string.
     */
    private fun buildShieldUrl(urlLocator: PlaybackContentLocator.UrlContentLocator, shieldParameters: ShieldParameters): String {
        val urlString = urlLocator.url.toString()
        val builder = urlString.toHttpUrl().newBuilder().addQueryParameter("apikey", shieldApiKey)
        val context = contextId

        if (context != null) {
            // setQueryParameter replaces any "context" already in the locator URL instead of
            // adding a duplicate.
            builder.setQueryParameter("context", context)
        }

        // Shield parameters go on after apikey and context, so they come last in the query string.
        ShieldUrlUtils.addShieldParameters(builder, shieldParameters, shieldUserAgent)

        return builder.build().toString()
    }

    /**
     * Creates a [PlaybackSessionRequest] for ad-hoc media items.
     *
     * @param playerCreationData The [PlayerCreationData] containing media item metadata.
     * @param creationParameters Session creation parameters.
     * @return A [PlaybackSessionRequest] for ad-hoc playback.
     * @throws IllegalArgumentException if the content locator is not a URL.
     */
    private fun createAdHocRequest(
        playerCreationData: PlayerCreationData,
        creationParameters: PlaybackSession.CreationParameters
    ): PlaybackSessionRequest {
        // Ad-hoc, like Shield, needs a URL locator and throws IllegalArgumentException for any
        // other locator type.
        val urlLocator = playerCreationData.mediaItem.source.locator as? PlaybackContentLocator.UrlContentLocator
            ?: throw IllegalArgumentException("Invalid content locator type for Ad-Hoc. Expected PlaybackContentLocator.Url")

        val authorizationData = dmpAuthorizationData
        val start = PositionType.Start
        val playbackParameters = buildAdHocPlaybackParameters(urlLocator)
        val convivaMediaParameters = buildConvivaMediaParameters(playerCreationData.mediaItem)
        val mediaParameters = PlaybackSession.MediaParameters(
            dmpAuthorizationData = authorizationData,
            dmpStartingPointType = start,
            convivaMediaParameters = convivaMediaParameters,
            playbackParameters = playbackParameters
        )

        return PlaybackSessionRequest(
            creationParameters = creationParameters,
            mediaParameters = mediaParameters
        )
    }

    /**
     * Creates a [PlaybackSessionRequest] for advertising media.
     *
     * @param playerCreationData The [PlayerCreationData] containing media item metadata.
     * @param playerConfigInfo The [PlayerConfigInfo] containing stream configuration.
     * @param partner The partner for playback.
     * @param authorizationDataMapper Maps DMP request to authorization data.
     * @param creationParameters Session creation parameters.
     * @return A [PlaybackSessionRequest] for advertising playback.
     */
    private fun createAdvertisingRequest(
        playerCreationData: PlayerCreationData,
        playerConfigInfo: PlayerConfigInfo,
        partner: Partner,
        authorizationDataMapper: AuthorizationDataMapper,
        creationParameters: PlaybackSession.CreationParameters
    ): PlaybackSessionRequest {
        // Only advertising derives authorization from the request's DMP data; the mapper supplied
        // by createPlayer ignores it and returns this factory's data.
        val authorizationData = authorizationDataMapper.map(playerCreationData.dmpRequest)
        val start = PositionType.Start
        val playbackParameters = buildAdvertisingPlaybackParameters(partner, playerCreationData, playerConfigInfo)
        // Ad parameters are attached only on the advertising path; Shield and ad-hoc requests
        // leave them unset.
        val adParameters = PlaybackSession.AdParameters(
            settings = GamParametersFactory.createGamParameters(playerCreationData.mediaDataSourceData)
        )
        val convivaMediaParameters = buildConvivaMediaParameters(playerCreationData.mediaItem)
        val mediaParameters = PlaybackSession.MediaParameters(
            dmpAuthorizationData = authorizationData,
            dmpStartingPointType = start,
            convivaMediaParameters = convivaMediaParameters,
            playbackParameters = playbackParameters,
            adParameters = adParameters
        )

        return PlaybackSessionRequest(
            creationParameters = creationParameters,
            mediaParameters = mediaParameters
        )
    }

    /**
     * Creates a [PlaybackSessionRequest] for playback based on the media item type.
     *
     * @param playerCreationData The [PlayerCreationData] containing media item metadata.
     * @param playerConfigInfo The [PlayerConfigInfo] containing stream configuration.
     * @param partner The partner for playback.
     * @param authorizationDataMapper Maps DMP request to authorization data.
     * @param swid The SWID for the media session.
     * @param dssSessionId The DSS session ID.
     * @param bitrate The bitrate for the media session.
     * @return A [PlaybackSessionRequest] for playback.
     * @throws IllegalArgumentException if the media item type is unsupported.
     */
    fun createPlaybackRequest(
        playerCreationData: PlayerCreationData,
        playerConfigInfo: PlayerConfigInfo,
        partner: Partner,
        authorizationDataMapper: AuthorizationDataMapper,
        swid: String,
        dssSessionId: String,
        bitrate: Int
    ): PlaybackSessionRequest {
        val mediaItem = playerCreationData.mediaItem
        // Conviva init parameters and creation parameters are built once, before branching, so
        // every media type shares them.
        val convivaInitParameters = buildConvivaInitParameters(playerCreationData.mediaItem, swid, dssSessionId)
        val creationParameters = PlaybackSession.CreationParameters(
            convivaInitParameters,
            false,
            AudioFocusMapper.map(playerCreationData.mediaDataSourceData.audioFocus),
            bitrate
        )

        // Only ADVERTISING, SHIELD and AD_HOC are supported; any other type throws
        // IllegalArgumentException after the creation parameters have already been built.
        return when (mediaItem.source.type) {
            MediaItemType.ADVERTISING -> {
                createAdvertisingRequest(
                    playerCreationData,
                    playerConfigInfo,
                    partner,
                    authorizationDataMapper,
                    creationParameters
                )
            }
            MediaItemType.SHIELD -> createShieldRequest(playerCreationData, partner, creationParameters)
            MediaItemType.AD_HOC -> createAdHocRequest(playerCreationData, creationParameters)
            else -> throw IllegalArgumentException("Unsupported media item type: ${mediaItem.source.type}")
        }
    }

    /**
     * Combines the current identity state with the DSS session and builds the playback session from them.
     */
    fun createPlaybackSession(
        playerDependencies: PlayerDependencies,
        mediaDataSourceData: MediaDataSourceData,
        dssSessionHandler: DssSessionHandler,
        audioFocusMode: AudioFocusMode
    ): Single<*> {
        // firstOrError fails the whole chain with NoSuchElementException if identityStates
        // completes without emitting.
        val identityStateSingle = convivaTracking.identityStates.firstOrError()
        // The session is reached only after the API single succeeds; an error there fails the zip.
        val sessionSingle = dssSessionHandler.apiSingle.flatMap { it.session }
        // zip waits for both the identity state and the session, and fails as soon as either
        // source fails.
        val factorySingle = Single.zip(identityStateSingle, sessionSingle) { identityState: IdentityState, session: Session ->
            createPlayer(
                identityState = identityState,
                session = session,
                mediaDataSourceData = mediaDataSourceData
            )
        }
        // The player source is built only after the parameters factory exists, so both inputs
        // above are resolved first.
        return factorySingle.flatMap {
            // Named arguments matter here because createPlayerSource declares its parameters in a
            // different order from this call.
            createPlayerSource(
                playerDependencies = playerDependencies,
                mediaDataSourceData = mediaDataSourceData,
                dssSessionHandler = dssSessionHandler,
                audioFocusMode = audioFocusMode,
                parametersFactory = it
            )
        }
    }

    /**
     * Returns a factory that builds requests with this factory's authorization data and the profile's SWID.
     */
    private fun createPlayer(
        identityState: IdentityState,
        session: Session,
        mediaDataSourceData: MediaDataSourceData
    ): PlaybackSessionParametersFactory {
        // The lambda runs each time a request is built, not at zip time, so the cast below fails
        // with ClassCastException only then. The fourth argument is ignored.
        return PlaybackSessionParametersFactory { creationData, configInfo, partner, _ ->
            createPlaybackRequest(
                playerCreationData = creationData,
                playerConfigInfo = configInfo,
                partner = partner,
                authorizationDataMapper = AuthorizationDataMapper { dmpAuthorizationData },
                swid = (identityState.e() as OneIdProfile).h(),
                dssSessionId = session.sessionId,
                bitrate = mediaDataSourceData.bitrate
            )
        }
    }

    /**
     * The authorization mapper passed on here also returns the constructor's data regardless of
     * the request, matching createPlayer.
     */
    private fun createPlayerSource(
        mediaDataSourceData: MediaDataSourceData,
        dssSessionHandler: DssSessionHandler,
        playerDependencies: PlayerDependencies,
        audioFocusMode: AudioFocusMode,
        parametersFactory: PlaybackSessionParametersFactory
    ): SingleSource<*> {
        return buildPlaybackSingle(
            dmpPlaybackServiceManager,
            parametersFactory,
            playerDependencies,
            mediaDataSourceData,
            dssSessionHandler,
            adInsertionEnabled,
            audioFocusMode,
            authorizationDataMapper = AuthorizationDataMapper { dmpAuthorizationData }
        )
    }
}
