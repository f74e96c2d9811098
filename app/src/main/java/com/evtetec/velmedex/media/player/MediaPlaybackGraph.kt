package com.evtetec.velmedex.media.player

import android.content.Context
import com.evtetec.AndroidConnectivityService
import com.evtetec.dtci.cuento.core.media.service.shield.ShieldApi
import com.evtetec.dtci.cuento.core.media.service.shield.createShieldService
import com.evtetec.media.authentication.AuthenticationManager
import com.evtetec.media.common.error.MediaException
import com.evtetec.media.datasource.DataSourceManager
import com.evtetec.media.datasource.DataSourceType
import com.evtetec.media.datasource.cfa.source.CfaMediaItemDataSource
import com.evtetec.media.datasource.model.MediaItem
import com.evtetec.media.datasource.source.MediaItemParams
import com.evtetec.media.playbacksession.SessionManager
import com.evtetec.media.playbacksession.SourceType
import com.evtetec.media.playbacksession.advertisingInfo.AdvertisingInfo
import com.evtetec.media.playbacksession.model.PlaybackSession
import com.evtetec.media.playbacksession.shield.ShieldSessionFactory
import com.evtetec.media.player.MediaPlayer
import com.evtetec.media.player.ads.AdsManager
import com.evtetec.media.player.ads.assetInfo.AssetInfoAdsManager
import com.evtetec.media.player.audio.AudioFocusManager
import com.evtetec.media.player.configuration.ConfigurationManager
import com.evtetec.media.player.createPlayerFor
import com.evtetec.media.player.creation.advertisinginfo.AdvertisingInfoService
import com.evtetec.media.player.creation.analytics.CreationAnalyticsTracker
import com.evtetec.media.player.creation.model.PlayerDependencies
import com.evtetec.media.player.creation.model.TrackSettings
import com.evtetec.media.player.creation.repository.DefaultMediaPlayerRepository
import com.evtetec.media.player.creation.repository.MediaPlayerRepository
import com.evtetec.media.player.creation.repository.service.MediaPlayerService
import com.evtetec.media.player.thumbnail.ThumbnailManager
import com.evtetec.media.plugin.helper.PluginHelper
import com.evtetec.media.walkman.WalkmanFactory
import com.evtetec.media.walkman.exoplayer.ExoWalkman
import com.evtetec.media.walkman.exoplayer.id3frame.api.AssetInfoApi
import com.evtetec.progress.repository.RemoteProgressRepository
import com.evtetec.dtci.cuento.configuration.endpoint.RemoteEndpointRepository
import com.evtetec.velmedex.media.progress.DefaultMediaProgressService
import com.evtetec.velmedex.media.player.mediasession.UpdateAwareMediaPlayerInstanceHolder
import com.evtetec.velmedex.media.service.cfa.CfaMediaApi
import com.evtetec.velmedex.media.service.cfa.CfaMediaRepository
import com.evtetec.bookmark.repository.BookmarkRepository
import com.evtetec.media.ui.feature.save.service.SaveMediaService
import com.evtetec.velmedex.media.service.AbcSaveMediaService
import com.evtetec.velmedex.media.service.CfaVideoRepository
import com.evtetec.velmedex.application.VelmeDexApplication
import com.evtetec.velmedex.media.analytics.VisionPlaybackPlugin
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.subjects.BehaviorSubject
import app.feed.PictureInPictureAutoPlay
import com.evtetec.media.ui.feature.pictureinpicture.PictureInPictureMode
import com.evtetec.media.ui.feature.pictureinpicture.PictureInPictureModeChanged
import com.evtetec.media.ui.feature.pictureinpicture.PictureInPictureTracker
import com.evtetec.media.common.relay.MediaPlayerCommandRelay
import com.evtetec.media.common.relay.MediaPlayerEventRelay
import com.evtetec.media.common.video.VideoPlayerFocusManagerCompose
import com.evtetec.media.common.video.VideoPlayerFocusViewModel
import com.evtetec.mvi.relay.VolumeKeyPressedEvent
import com.evtetec.settings.data.PreferenceSettingsRepository
import vision.core.VisionCallback
import vision.core.VisionManager
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

/**
 * The media stack of the app: CFA media from the configured host, direct and Shield sessions, ExoPlayer
 * walkmen, resume positions from the progress service, one current player. The host is the app's
 * one base-URL setting (the graph's url builder: the stand-in host in tests and the start).
 */
class MediaPlaybackGraph(
    context: Context,
    baseUrl: () -> String = { (context.applicationContext as VelmeDexApplication).serviceSubcomponent.urlBuilder.baseUrl() },
) {
    private val appContext = context.applicationContext
    private val okHttpClient = OkHttpClient()
    private val retrofit = Retrofit.Builder()
        .baseUrl("http://localhost/")
        .client(okHttpClient)
        .addConverterFactory(GsonConverterFactory.create())
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        .build()
    private val connectivity = AndroidConnectivityService(appContext)

    private val hostUrl = { baseUrl().let { if (it.endsWith("/")) it else "$it/" } }
    private val cfaMediaRepository =
        CfaMediaRepository(retrofit.create(CfaMediaApi::class.java), connectivity, RemoteEndpointRepository(okHttpClient, hostUrl))

    val dataSourceManager = DataSourceManager().apply {
        registerDataSource(DataSourceType.CFA, CfaMediaItemDataSource(cfaMediaRepository))
    }

    val bookmarkRepository: BookmarkRepository = (appContext as VelmeDexApplication).serviceSubcomponent.bookmarkRepository()

    /** Save/remove of the item playing. */
    val saveMediaService: SaveMediaService = AbcSaveMediaService(bookmarkRepository, CfaVideoRepository(cfaMediaRepository))

    val sessionManager = SessionManager().apply {
        registerFactory(SourceType.SHIELD, ShieldSessionFactory(createShieldService(retrofit.create(ShieldApi::class.java), connectivity)))
    }

    /** Players take their plugins from here (analytics). */
    val pluginHelpers = mutableListOf<PluginHelper>()

    init {
        // Media analytics: the analytics library reads its configuration from the host and hands each
        // event it logs to the app's analytics receiver; every player reports to it through its plugin.
        VisionManager.initialize(appContext, VISION_SUITE, "${hostUrl()}vision/v3", VISION_SUITE,
            loggingCallback = VisionCallback { name, properties ->
                (appContext as VelmeDexApplication).serviceSubcomponent.featureGatedAnalytics().trackEvent(name, properties)
            })
        pluginHelpers += VisionPlaybackPlugin.Helper(VISION_SUITE, appContext.packageManager.getPackageInfo(appContext.packageName, 0).versionName.orEmpty())
    }

    /** The titles of the media players were made for, by id, as the media requests answered them. */
    val mediaTitles = ConcurrentHashMap<String, String>()

    val dependencies: PlayerDependencies = object : PlayerDependencies {
        override val context: Context = appContext
        override val dataSourceManager = this@MediaPlaybackGraph.dataSourceManager
        override val authenticationManager = AuthenticationManager()
        override val advertisingInfoService = object : AdvertisingInfoService {
            override fun getAdvertisingInfo(mediaItem: MediaItem, authorizationPayload: com.evtetec.media.authentication.authorizer.model.AuthorizationPayload) =
                Single.just(AdvertisingInfo(parameters = mediaItem.advertisingInfo?.parameters.orEmpty()))
        }
        override val sessionManager = this@MediaPlaybackGraph.sessionManager
        override val creationAnalyticsTracker = object : CreationAnalyticsTracker {
            private val signpostId = UUID.randomUUID().toString()
            override fun getSignpostId() = signpostId
            override fun markCasting(isCasting: Boolean) {}
            override fun trackRequest(path: String?) {}
            override fun trackSuccess(mediaItem: MediaItem) { mediaTitles[mediaItem.id] = mediaItem.title }
            override fun trackError(exception: MediaException) {}
            override fun onSessionCreated(session: PlaybackSession) {}
        }
        override val walkmanFactory: WalkmanFactory = ExoWalkman.Factory(appContext, AssetInfoApi.create(hostUrl()))
        // Server-side ads: the stream's asset slices say when an ad plays (only live streams carry them).
        override val adsManagerFactory = AdsManager.Factory { _, walkman, _ -> AssetInfoAdsManager(walkman) }
        override val thumbnailManagerFactory = ThumbnailManager.Factory { _, _ -> ThumbnailManager() }
        override val trackSettings = TrackSettings()
        override val pluginHelpers: List<PluginHelper> get() = this@MediaPlaybackGraph.pluginHelpers
        override val configurationManager = object : ConfigurationManager {
            override val features: Map<String, Any> = emptyMap()
        }
        override val audioFocusManager = AudioFocusManager(appContext)
    }

    /** The player playing now, by media id, for the media session and "what is playing" questions. */
    val playerHolder = UpdateAwareMediaPlayerInstanceHolder()

    val mediaPlayerRepository: MediaPlayerRepository = DefaultMediaPlayerRepository(
        { id, type, params -> dependencies.createPlayerFor(id, type, params).doOnSuccess { playerHolder.setPlayer(id, it) } },
        object : MediaPlayerService() {
            override fun release() {
                super.release()
                playerHolder.reset()
            }
        },
        null,
        DefaultMediaProgressService(RemoteProgressRepository(okHttpClient, baseUrl))
    )

    /** The feed's inline players: the commands to them, their events, and the manager that picks the one that plays. */
    val playerCommands = MediaPlayerCommandRelay()
    val playerEvents = MediaPlayerEventRelay()

    /** The picture-in-picture mode of the player screens: their PiP companions report it here. */
    val pictureInPictureModes: BehaviorSubject<PictureInPictureModeChanged> =
        BehaviorSubject.createDefault(PictureInPictureModeChanged(PictureInPictureMode.Inactive))
    val pictureInPictureTracker = PictureInPictureTracker {
        pictureInPictureModes.onNext(PictureInPictureModeChanged(if (it) PictureInPictureMode.Active.Entered else PictureInPictureMode.Inactive))
    }

    /**
     * Whether the feed's videos may play by themselves: the user's autoplay setting (settings row 61111), no player
     * in picture-in-picture, no cast session (the cast stand-in finds no device, so there is none).
     */
    val autoPlaySettingsRepository = PictureInPictureAutoPlay(
        PreferenceSettingsRepository((appContext as VelmeDexApplication).serviceSubcomponent.sharedPreferences()),
        pictureInPictureModes,
        null,
    )

    val videoFocusManager by lazy {
        VideoPlayerFocusManagerCompose(
            playerCommands, playerEvents,
            { params -> mapOf("startType" to params.startType.name, "startMuted" to params.startMuted, "contentId" to params.contentId.orEmpty()) },
            // No screen relays the volume keys to the feed.
            Observable.never<VolumeKeyPressedEvent>(),
            autoPlaySettingsRepository,
            VideoPlayerFocusViewModel(),
        )
    }

    companion object {
        private const val VISION_SUITE = "velmedex"
        private var instance: MediaPlaybackGraph? = null

        /** The app's one media stack (one per application instance). */
        fun get(context: Context): MediaPlaybackGraph = instance?.takeIf { it.appContext === context.applicationContext }
            ?: MediaPlaybackGraph(context).also { instance = it }
    }
}
