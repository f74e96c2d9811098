/*
 * Builds a Player from a media data source and a shared PlaybackService, and wraps PlaybackService
 * initialization as a Single. buildPlaybackSingle waits for both the loaded media items and the
 * service, then calls assemblePlayer on dmpSessionScheduler. assemblePlayer derives language info
 * and session parameters, creates a PlaybackSession, and bundles it with a track source, an
 * optional live config and timing into a PlayerResult. toPlaybackSingle subscribes an
 * InitializationListener that resolves the Single when the service reports Initialized or Failed.
 */
package playback2

import com.evtetec.dmp.AuthorizationData
import com.evtetec.dmp.PlaybackService
import com.evtetec.dmp.PlaybackServiceEvent
import com.evtetec.dmp.PlaybackServiceListener
import com.evtetec.dmp.PlaybackServiceState
import com.evtetec.dmp.PlaybackSession
import dt.DefaultTrackSource
import dt.PlayerResult
import dt.SessionHolder
import io.reactivex.Scheduler
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kt.PlaybackTiming
import kt.PlaybackType
import nr.MediaItem
import nr.MediaItemType
import qt.TrackSource
import media.player.Player
import ws.PlayerCreationData
import ws.MediaDataSourceData
import ws.PlayerDependencies
import ws.TrackData
import zm.DssSessionHandler
import zr.AudioFocusMode
import ms.DefaultMediaItemSelector
import ms.MediaItemSelector
import ms.MediaItems
import playback2.AuthorizationMapping.AuthorizationDataMapper

object PlaybackSessionFactory {

    /**
     * The default scheduler is the main thread for offline creation and io otherwise. The same
     * scheduler is handed to assemblePlayer, the track source and the PlayerResult, so all session
     * work for this player runs there. If either media loading or the service fails, the returned
     * Single fails.
     */
    @Suppress("LongParameterList")
    fun buildPlaybackSingle(
        dmpPlaybackServiceManager: DmpPlaybackServiceManager,
        playbackSessionParametersFactory: PlaybackSessionParametersFactory,
        dependencies: PlayerDependencies,
        mediaDataSourceData: MediaDataSourceData,
        dssSessionHandler: DssSessionHandler,
        createForOffline: Boolean,
        audioFocusMode: AudioFocusMode = AudioFocusMode.AUDIO_FOCUS_ALWAYS,
        mediaItemSelector: MediaItemSelector = DefaultMediaItemSelector(),
        authorizationDataMapper: AuthorizationDataMapper = AuthorizationDataMapper { AuthorizationData.DIRECT },
        dmpSessionScheduler: Scheduler = if (createForOffline) AndroidSchedulers.mainThread() else Schedulers.io(),
    ): Single<Player> {
        // zipWith emits on the thread of whichever source emits last, so observeOn after the zip
        // moves assemblePlayer onto dmpSessionScheduler.
        return loadMediaItems(dependencies, mediaDataSourceData, mediaItemSelector)
            .zipWith(dmpPlaybackServiceManager.getPlaybackService()) { playerCreationData, playbackService ->
                playerCreationData to playbackService
            }
            .observeOn(dmpSessionScheduler)
            .map { (playerCreationData, playbackService) ->
                assemblePlayer(
                    dependencies = dependencies,
                    mediaDataSourceData = mediaDataSourceData,
                    dssSessionHandler = dssSessionHandler,
                    playbackSessionParametersFactory = playbackSessionParametersFactory,
                    dmpPlaybackServiceManager = dmpPlaybackServiceManager,
                    audioFocusMode = audioFocusMode,
                    authorizationDataMapper = authorizationDataMapper,
                    dmpSessionScheduler = dmpSessionScheduler,
                    playerCreationData = playerCreationData,
                    playbackService = playbackService,
                    createTrackSession = { trackData, playbackSession, mediaItem ->
                        createTrackSession(dmpSessionScheduler, trackData, playbackSession, mediaItem)
                    },
                )
            }
    }

    /**
     * Delegates to MediaItems.loadPlayerCreationData with the selector and the lookup, ad, device,
     * config and location dependencies.
     */
    @Suppress("LongParameterList")
    private fun loadMediaItems(
        dependencies: PlayerDependencies,
        mediaDataSourceData: MediaDataSourceData,
        mediaItemSelector: MediaItemSelector,
    ): Single<PlayerCreationData> {
        return MediaItems.loadPlayerCreationData(
            srd = mediaDataSourceData,
            mediaItemSelector = mediaItemSelector,
            mediaItemApi = dependencies.mediaItemApi,
            playbackAdProvider = dependencies.playbackAdProvider,
            deviceContext = dependencies.deviceContext,
            configApi = dependencies.configApi,
            locationProvider = dependencies.locationProvider,
        )
    }

    /**
     * Runs on dmpSessionScheduler. The steps depend on one another: parameters come from
     * playerCreationData and the service's default partner, the session is created from those
     * parameters, and that session then feeds the track source and the SessionHolder.
     */
    @Suppress("LongParameterList")
    private fun assemblePlayer(
        dependencies: PlayerDependencies,
        playerCreationData: PlayerCreationData,
        mediaDataSourceData: MediaDataSourceData,
        dssSessionHandler: DssSessionHandler,
        playbackSessionParametersFactory: PlaybackSessionParametersFactory,
        dmpPlaybackServiceManager: DmpPlaybackServiceManager,
        playbackService: PlaybackService,
        createTrackSession: (TrackData, PlaybackSession, MediaItem) -> TrackSource,
        audioFocusMode: AudioFocusMode,
        authorizationDataMapper: AuthorizationDataMapper,
        dmpSessionScheduler: Scheduler
    ): PlayerResult {
        val mediaItem = playerCreationData.mediaItem
        // kidsProfile is always passed as false here.
        val languagesInfo = MediaItems.createLanguagesInfo(
            mediaItem = mediaItem,
            mediaItems = playerCreationData.mediaItems,
            allowUnknownLanguages = playerCreationData.allowUnknownLanguages,
            privacyConfiguration = dependencies.privacyConfiguration,
            profileLocation = dependencies.locationProvider.profileLocation,
            settingsProvider = dependencies.settingsProvider,
            kidsProfile = false,
        )
        val playbackSessionParameters = MediaItems.createPlaybackSessionParameters(playerCreationData)
        // The partner from the service's own parameters is passed as the fallback partner for the
        // request.
        val parameters = playbackSessionParametersFactory.create(
            playerCreationData = playerCreationData,
            playbackSessionParameters = playbackSessionParameters,
            defaultPartner = dmpPlaybackServiceManager.getPlaybackServiceParams().partner,
            authorizationDataMapper = authorizationDataMapper,
        )
        // sessionRequest and mediaParameters come from the same parameters object; mediaParameters
        // is read again for the PlayerResult.
        val playbackSession = playbackService.createPlaybackSession(
            request = parameters.sessionRequest(),
            parameters = parameters.mediaParameters(),
        )
        // Location is switched inactive only after the session exists, so it stays active during
        // loading and parameter building.
        dependencies.locationProvider.setActive(false)
        // directAuthorizationData wraps every loaded media item with the mapper, liveConfig is
        // null unless the item is LIVE, and playerId is the selected item's id.
        return PlayerResult(
            playbackSession = playbackSession,
            metadata = playbackSessionParameters.metadata,
            languagesInfo = languagesInfo,
            directAuthorizationData = AuthorizationMapping(playerCreationData.mediaItems, authorizationDataMapper),
            parameters = parameters.mediaParameters(),
            sessionHolder = SessionHolder(playbackSession = playbackSession),
            trackSession = createTrackSession(dependencies.trackData, playbackSession, mediaItem),
            liveConfig = createLiveConfig(mediaItem, mediaDataSourceData, dssSessionHandler, dependencies),
            playbackTiming = PlaybackTiming(
                sessionType = mediaItem.toPlaybackType(),
                directAuthorizationDataType = playbackSessionParameters.metadata,
            ),
            audioFocusMode = audioFocusMode,
            adMetadata = dependencies.adMetadata,
            playerId = mediaItem.id,
            scheduler = dmpSessionScheduler,
        )
    }

    /**
     * Work and observation use the same scheduler, so track updates are handled on
     * dmpSessionScheduler.
     */
    private fun createTrackSession(
        dmpSessionScheduler: Scheduler,
        trackData: TrackData,
        playbackSession: PlaybackSession,
        mediaItem: MediaItem
    ): TrackSource {
        return DefaultTrackSource(
            selectionHandler = trackData.selectionHandler,
            playbackSession = playbackSession,
            mediaTracks = mediaItem.tracks,
            trackMappingFactory = trackData.trackMappingFactory,
            scheduler = dmpSessionScheduler,
            observeScheduler = dmpSessionScheduler,
        )
    }

    private fun createLiveConfig(
        mediaItem: MediaItem,
        mediaDataSourceData: MediaDataSourceData,
        dssSessionHandler: DssSessionHandler,
        dependencies: PlayerDependencies
    ): LiveConfig? {
        // Only LIVE items get a LiveConfig, built from the same data source and loading
        // dependencies that loadMediaItems uses; for example, an on-demand item yields null.
        return if (mediaItem.type == MediaItemType.LIVE) {
            LiveConfig(
                mediaItem,
                mediaDataSourceData,
                dssSessionHandler,
                dependencies.mediaItemApi,
                dependencies.playbackAdProvider,
                dependencies.deviceContext,
                dependencies.configApi,
                dependencies.locationProvider
            )
        } else {
            null
        }
    }

    fun MediaItem.toPlaybackType(): PlaybackType {
        // Any type other than LIVE maps to ON_DEMAND.
        return if (type == MediaItemType.LIVE) PlaybackType.LIVE else PlaybackType.ON_DEMAND
    }

    /**
     * Initialization is asynchronous: the Single completes when the listener sees a final state,
     * not when initialize returns.
     */
    fun toPlaybackSingle(
        playbackService: PlaybackService, playbackServiceParams: PlaybackService.Parameters
    ): Single<PlaybackService> {
        return Single.create { emitter: SingleEmitter<PlaybackService> ->
            val initializationListener = InitializationListener(emitter, playbackService)
            // Disposing before an outcome removes the listener, so later state events never reach
            // a disposed emitter.
            emitter.setCancellable { playbackService.unsubscribe(initializationListener) }
            // Nothing is subscribed or initialized if the subscriber has already disposed.
            if (!emitter.isDisposed) {
                try {
                    // Subscribing before initialize means a state change raised during initialize
                    // still reaches the listener.
                    playbackService.subscribe(initializationListener)
                    playbackService.initialize(playbackServiceParams)
                } catch (e: Exception) {
                    // A synchronous throw from subscribe or initialize fails the Single; onError
                    // then runs the cancellable, which removes the listener.
                    emitter.onError(e)
                }
            }
        }
    }

    /**
     * Bridges service events to the emitter; only state events are examined, and states other than
     * Initialized and Failed are ignored.
     */
    private class InitializationListener(
        private val emitter: SingleEmitter<PlaybackService>,
        private val service: PlaybackService
    ) : PlaybackServiceListener {
        override fun onEvent(event: PlaybackServiceEvent) {
            if (event is PlaybackServiceEvent.PlaybackServiceStateEvent) {
                when (event.newState) {
                    // Initialized resolves the Single with the same service instance and detaches
                    // the listener.
                    PlaybackServiceState.Initialized -> {
                        emitter.onSuccess(service)
                        service.unsubscribe(this)
                    }

                    PlaybackServiceState.Failed -> {
                        // Failed is reported as a RuntimeException with a fixed message; no detail
                        // from the service is attached.
                        emitter.onError(RuntimeException("Playback Service initialization failed"))
                        service.unsubscribe(this)
                    }

                    else -> Unit
                }
            }
        }
    }
}
