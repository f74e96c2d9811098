/*
 * Lays out inline video cards in Compose and links each card to a player through a focus manager.
 * For each component id the binder keeps a view model, the card's video id and its component data,
 * all filled in by createViewModel. The command subscription and the click handlers look these up
 * later, so a card's view model must exist before commands for it arrive, or those commands are
 * dropped. Each card's frame measures how much of it is in the window, and visibilityChanged turns
 * crossing the half-visible mark into active or inactive notices to the focus manager. The focus
 * manager then sends play, pause and mute commands back through the command relay, where
 * bindPlayerSubscriptions applies them to the view model, and releasePlayer ends a card's focus
 * and frees its view model.
 */
package com.evtetec.prism.cards.compose.ui.video

import android.content.Context
import android.view.OrientationEventListener
import android.view.SurfaceView
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.layout.boundsInWindow
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import com.evtetec.log.Logger
import com.evtetec.media.common.analytics.VideoStartType
import com.evtetec.media.common.relay.MediaPlayerCommand
import com.evtetec.media.common.relay.MediaPlayerCommandRelay
import com.evtetec.media.common.relay.MediaPlayerEventRelay
import com.evtetec.media.common.video.VideoPlayerEvent
import com.evtetec.media.common.video.VideoPlayerEventType
import com.evtetec.media.common.video.VideoPlayerFocusManagerCompose
import com.evtetec.media.common.video.model.VideoPlayerParams
import com.evtetec.media.player.common.event.PlaybackStatus
import com.evtetec.media.player.creation.repository.MediaPlayerRepository
import com.evtetec.media.ui.buildingblocks.viewmodel.BuildingBlockViewModel
import com.evtetec.media.ui.feature.controls.experience.MutedControlState
import com.evtetec.media.ui.feature.controls.experience.UnmutedControlState
import com.evtetec.media.ui.feature.overflowmenu.OverflowMenuAction
import com.evtetec.prism.card.CardAction
import com.evtetec.prism.card.ComponentData
import com.evtetec.prism.card.ComponentDetail
import com.evtetec.prism.cards.compose.ui.lists.visibilityevents.VisibilityChange
import com.evtetec.prism.cards.ui.webview.WebViewController
import com.evtetec.prism.cards.ui.webview.WebViewEvent
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/** The card a video component shows (an enhanced card's detail). */
internal fun ComponentData<*>.card(): ComponentDetail = detail

internal fun ComponentDetail.id(): String = id

internal fun ComponentData<*>.getId(): String = id

/** The parts of a card's player state the binder's pieces read and write through one place. */
internal object VideoComposePlayerBindState {
    fun readFlag(state: State<Boolean>): Boolean = state.value
    /**
     * Reading intValue inside composition subscribes the caller, so a later writeIntState
     * recomposes every reader of that state.
     */
    fun readIntState(state: MutableIntState): Int = state.intValue
    fun writeIntState(state: MutableIntState, value: Int) {
        state.intValue = value
    }
}

/** A binder that keeps its player when its card leaves the screen. */
internal interface CardVideoBinder

/** The autoplay setting as the binder reads it. */
internal class PlaybackConfig(private val autoplay: () -> Boolean) {
    /**
     * The lambda runs on every call, so each check sees the current setting rather than the one at
     * construction.
     */
    fun isAutoplayEnabled(): Boolean = autoplay()
}

/** The start the screen asked for (none: the card's own autoplay decides). */
internal class PlaybackContext(private val startType: VideoStartType? = null) {
    fun videoStartType(): VideoStartType? = startType
}

/**
 * The binder builds this with the default context, which has no start type, so shouldAutoStart
 * returns false for its cards.
 */
internal class CardPlaybackState(private val context: PlaybackContext = PlaybackContext()) {
    fun playbackContext(): PlaybackContext = context
}

/** One video card's player configuration: what it plays, how it starts, whether it may autoplay now. */
internal class VideoPlayerConfig(
    private val videoId: String?,
    private val componentId: String,
    private var autoplayEnabled: Boolean,
    private val playbackConfig: PlaybackConfig,
) {
    /**
     * Built once per config and changed in place later: a thumbnail tap sets MANUAL and gaining
     * focus sets AUTOSTART, and startTypeFor falls back to AUTOSTART while neither has run.
     */
    private val params = VideoPlayerParams(contentType = "video", contentId = videoId)
    /**
     * Null until updateVideoPlayerEvent is first called; each later call replaces the stored
     * event.
     */
    private var event: VideoPlayerEvent? = null

    /** Whether the card holds the focus (on screen enough, autoplay allowed). */
    var focused = false

    fun videoId(): String? = videoId
    fun componentId(): String = componentId
    fun playerParams(): VideoPlayerParams = params
    fun getPlaybackConfig(): PlaybackConfig = playbackConfig
    fun isAutoplayEnabled(): Boolean = autoplayEnabled
    /**
     * Changing this does not move the focus by itself; visibilityChanged reads it only on the next
     * visibility change, so a focused card stays focused until then.
     */
    fun setAutoplayEnabled(enabled: Boolean) {
        autoplayEnabled = enabled
    }
    fun updateVideoPlayerEvent(event: VideoPlayerEvent) {
        this.event = event
    }
    fun videoPlayerEvent(): VideoPlayerEvent? = event
}

/**
 * A feed card that plays its video inline: the player comes from the app's media stack
 * ([repository]), the focus manager picks the one card that plays (the focused one, on screen
 * and allowed to autoplay) and pauses it when it leaves; the card's mute button mutes every card.
 */
open class VideoComposePlayerComponentBinder<T>(
    private val focusManager: VideoPlayerFocusManagerCompose,
    private val commands: MediaPlayerCommandRelay,
    private val events: MediaPlayerEventRelay,
    private val repository: MediaPlayerRepository,
    private val autoplaySetting: () -> Boolean,
    private val isAutoplayCard: (ComponentDetail) -> Boolean,
    private val titleOf: (ComponentDetail) -> String,
    private val onCardClick: (Any) -> Unit,
) {
    /**
     * Keyed by component id. The command subscription looks up its player id in this same map, so
     * commands reach a card only when the player id equals the card's component id.
     */
    private val viewModels = mutableMapOf<String, VideoCardViewModel>()
    /**
     * Holds the video id each card was last bound with, or an empty string when it had none; the
     * title and thumbnail clicks read it to build their click action.
     */
    private val componentVideoIds = mutableMapOf<String, String>()
    /**
     * The SupervisorJob lets one failing play launch fail without cancelling the others, and the
     * Main dispatcher keeps player calls on the UI thread.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    private val state = CardPlaybackState()
    /**
     * getOrientationListener throws UninitializedPropertyAccessException if it runs before
     * setOrientationListener has stored a listener.
     */
    private lateinit var orientationListener: OrientationEventListener

    /** Lays out a video card. */
    @Composable
    fun Bind(componentData: ComponentData<*>) {
            val context = LocalContext.current
            val orientation = LocalConfiguration.current.orientation
            // remember caches the content per component id, so the context and orientation
            // captured when that id first composes stay in use until the id changes; the cached
            // value is then invoked on every recomposition.
            remember(componentData.id) { BindContent(componentData, this, context, orientation) }()
    }

    fun isAutoplay(card: ComponentDetail): Boolean = isAutoplayCard(card)
    internal fun playbackConfig(): PlaybackConfig = PlaybackConfig(autoplaySetting)
    fun manager(): VideoPlayerFocusManagerCompose = focusManager
    internal fun viewModel(): CardPlaybackState = state
    fun controlsExperience(): ControlsExperience? = null
    /**
     * The controls start out visible while the feed is muted.
     */
    fun defaultControlsVisible(): Boolean = focusManager.isMuted

    /**
     * Each call builds a new config with its own PlaybackConfig, which reads the autoplay setting
     * lazily through autoplaySetting.
     */
    internal fun createVideoPlayerConfig(videoId: String?, componentId: String, autoplay: Boolean, componentData: ComponentData<*>): VideoPlayerConfig =
        VideoPlayerConfig(videoId, componentId, autoplay, playbackConfig())

    /**
     * getOrPut creates the view model only on the first call for a component id. Later calls
     * return it unchanged, yet they overwrite the recorded video id and component data, so a
     * rebind with another video id changes what clicks carry but not what the existing view model
     * plays.
     */
    internal fun createViewModel(componentId: String, autoplay: Boolean, config: VideoPlayerConfig, componentData: ComponentData<*>): BuildingBlockViewModel =
        viewModels.getOrPut(componentId) { VideoCardViewModel(componentId, config.videoId().orEmpty(), repository, events) }
            .also {
                componentVideoIds[componentId] = config.videoId().orEmpty()
                components[componentId] = componentData
            }

    /** The card starts with the feed's mute state. */
    internal suspend fun buildingBlockDirective(viewModel: BuildingBlockViewModel, muted: Boolean, config: VideoPlayerConfig, videoId: String?, componentId: String, componentData: ComponentData<*>) {
        viewModel.dispatch(if (muted) MutedControlState else UnmutedControlState)
    }

    /** The player shows once it was asked to play; the thumbnail before that. */
    fun shouldShowVideoPlayer(event: VideoPlayerEvent): Boolean =
        event.type == VideoPlayerEventType.Playing || event.type == VideoPlayerEventType.Paused

    /** Back on a resumed screen, the focused card plays on. */
    internal suspend fun restorePlayback(viewModel: BuildingBlockViewModel, showPlayer: Boolean) {
        // The surface is reattached only when the player should show and the view model is a
        // VideoCardViewModel that holds a surface and a player; otherwise nothing happens.
        if (showPlayer) (viewModel as? VideoCardViewModel)?.surface?.let { viewModel.player?.setVideoView(it) }
    }

    fun logRecompose(tag: String, componentId: String, details: String) = Logger.get().log("[$tag] $componentId $details")

    internal fun handleCardAction(action: Any?, config: VideoPlayerConfig) {
        // Anything that is not a CardAction, null included, returns without effect; each real
        // action gets a new CardClickHandler.
        CardClickHandler(this, config).handleCardAction(action as? CardAction ?: return)
    }

    internal fun handleThumbnailClick(scope: CoroutineScope, componentData: ComponentData<*>, config: VideoPlayerConfig, viewModel: BuildingBlockViewModel) {
        // The click carries the config's video id, or an empty string when there is none, and is
        // run by a new ThumbnailClickHandler in the given scope.
        ThumbnailClickHandler(scope, this, componentData, config, viewModel).onAction(CardAction.Click(config.videoId().orEmpty(), componentData))
    }

    /** A tap on the thumbnail plays the card's video at once, as the user's start. */
    internal suspend fun handleThumbnailClick(componentData: ComponentData<*>, action: CardAction, config: VideoPlayerConfig, viewModel: BuildingBlockViewModel) {
        // The start type is set before notifying, so the params the focus manager receives already
        // say MANUAL.
        config.playerParams().setStartType(VideoStartType.MANUAL)
        // Marking the card focused makes later visibility checks treat it as already holding
        // focus. For example, a card tapped at 30% visible that is scrolled to 60% causes no
        // second notice, while a drop below half sends notifyPlayerInactive.
        config.focused = true
        focusManager.notifyPlayerActive(config.componentId(), config.videoId().orEmpty(), config.playerParams(), 0)
    }

    /** The card's title and secondary text, under the video's frame; a tap opens the video. */
    @Composable
    fun renderPlayer(componentData: ComponentData<*>, showPlayer: Boolean, onItemClicked: (Any?) -> Unit, onThumbnailClicked: (Any?) -> Unit) {
        Column(Modifier.fillMaxWidth()) {
            // This reserves the video frame's 16:9 space above the title, so a 360dp-wide card
            // gets a 202.5dp-tall gap.
            Spacer(Modifier.fillMaxWidth().aspectRatio(VIDEO_RATIO))
            // The click takes the recorded video id, which is an empty string until
            // createViewModel has run for this card.
            Text(titleOf(componentData.card()), Modifier.fillMaxWidth().padding(8.dp)
                .clickable { onItemClicked(CardAction.Click(componentVideoIds[componentData.id].orEmpty(), componentData)) })
        }
    }

    fun paddingFor(card: ComponentDetail): PaddingValues = PaddingValues(0.dp)
    fun shapeFor(card: ComponentDetail): Shape = RoundedCornerShape(4.dp)

    /**
     * The video's frame. Its share of the window is the card's visibility: past half on screen the
     * card asks for the focus, below it lets it go; a paused screen lets it go too.
     */
    @Composable
    internal fun renderContainer(componentId: String, componentData: ComponentData<*>, config: VideoPlayerConfig, viewModel: BuildingBlockViewModel, content: @Composable () -> Unit) {
        val latestChange = remember(componentId) { mutableStateOf<VisibilityChange?>(null) }
        // Remembered per component id, so both handlers keep the config from the first composition
        // for that id, even if a later call passes a new one.
        val onChange = remember(componentId) { LatestVisibilityChangeHandler(LatestChangeForwarder { visibilityChanged(config, it) }, latestChange) }
        val onScreen = remember(componentId) { VisibilityUpdateHandler(config, this, componentData, latestChange, ChangeToHandlerForwarder { visibilityChanged(config, it) }) }
        val owner = LocalLifecycleOwner.current
        // Keyed on the owner and the id, so the observer is registered again when either one
        // changes. Adding it to an already resumed lifecycle delivers ON_RESUME at once, which
        // reports the card as on screen.
        DisposableEffect(owner, componentId) {
            val observer = LifecycleEventObserver { _, event ->
                if (event == Lifecycle.Event.ON_RESUME) onScreen(true)
                if (event == Lifecycle.Event.ON_PAUSE) onScreen(false)
            }
            owner.lifecycle.addObserver(observer)
            // Removing the observer stops a disposed card from receiving pause and resume events.
            onDispose { owner.lifecycle.removeObserver(observer) }
        }
        Box(Modifier.fillMaxWidth().aspectRatio(VIDEO_RATIO).testTag("inlineVideo:$componentId").onGloballyPositioned { coordinates ->
            val bounds = coordinates.boundsInWindow()
            val height = coordinates.size.height
            // A zero-height frame counts as 0 visible to avoid dividing by zero. For example, 240
            // visible pixels of a 600-pixel frame gives 0.4, which is below FOCUS_SHARE.
            val change = VisibilityChange(if (height == 0) 0f else bounds.height / height, bounds.top.toInt())
            // A change equal to the last recorded one is not forwarded again.
            if (change != latestChange.value) onChange(change)
        }) { content() }
    }

    private fun visibilityChanged(config: VideoPlayerConfig, change: VisibilityChange) {
        // Focus needs at least half the frame visible and autoplay allowed: 0.5 qualifies and 0.49
        // does not, and with autoplay off a card never gains focus here.
        val focus = change.visibleFraction >= FOCUS_SHARE && config.isAutoplayEnabled()
        // Only transitions reach the focus manager; the same state repeated returns early.
        if (focus == config.focused) return
        config.focused = focus
        if (focus) {
            // AUTOSTART is set before the notice, and the frame's window top in pixels goes with
            // it.
            config.playerParams().setStartType(VideoStartType.AUTOSTART)
            focusManager.notifyPlayerActive(config.componentId(), config.videoId().orEmpty(), config.playerParams(), change.top)
        } else {
            focusManager.notifyPlayerInactive(config.componentId())
        }
    }

    @Composable
    internal fun renderVideoContainer(viewModel: BuildingBlockViewModel, componentData: ComponentData<*>, modifier: Modifier, onThumbnailClicked: (Any?) -> Unit, showPlayer: State<Boolean>) {
        // Reading showPlayer.value makes it the effect's key, so each change cancels the running
        // launch and starts a new one.
        LaunchedEffect(showPlayer.value) { ShowVideoPlayerLaunch(this@VideoComposePlayerComponentBinder, viewModel, showPlayer).invokeSuspend() }
        Box(modifier.fillMaxSize()) {
            with(VideoContainerContent(viewModel, this@VideoComposePlayerComponentBinder, componentData, modifier, onThumbnailClicked, showPlayer)) {
                renderVideoContainer()
            }
        }
    }

    /** Cards start from their visibility ([renderContainer]); composition starts one only where the screen asked for it. */
    fun shouldAutoStart(componentData: ComponentData<*>, viewModel: BuildingBlockViewModel): Boolean =
        state.playbackContext().videoStartType() != null && viewModel.playerViewState().current().playbackStatus() != PlaybackStatus.PLAYING

    /**
     * Returns the last start type set on the params, or AUTOSTART when none has been set.
     */
    internal fun startTypeFor(config: VideoPlayerConfig): VideoStartType = config.playerParams().videoStartType() ?: VideoStartType.AUTOSTART

    /** The feed's mute state, as the card last saw it. */
    fun setFlag(muted: Boolean, componentId: String) {
        // This only writes a log line; the flag is not stored.
        Logger.get().log("[video card] $componentId muted[$muted]")
    }

    /**
     * Runs PlayerDisposableEffect in the caller's DisposableEffect scope and returns its result,
     * so its disposal runs when that effect leaves composition.
     */
    internal fun bindDisposableEffect(
        scope: DisposableEffectScope,
        componentData: ComponentData<*>,
        componentId: String,
        config: VideoPlayerConfig,
        viewModel: BuildingBlockViewModel,
        context: Context,
        orientationDegrees: MutableIntState,
        orientation: Int,
    ): DisposableEffectResult =
        PlayerDisposableEffect(this, componentData, componentId, config, viewModel, context, orientationDegrees, orientation)(scope)

    fun getWebViewEvents(): Observable<WebViewEvent>? = null
    /**
     * When a web view takes over, the controller tells the focus manager the named player is
     * inactive.
     */
    fun getWebViewController(): WebViewController = WebViewController { focusManager.notifyPlayerInactive(it) }
    fun isOrientationEnabled(componentId: String): Boolean = true

    internal fun releasePlayer(componentData: ComponentData<*>, manager: VideoPlayerFocusManagerCompose, config: VideoPlayerConfig) {
        // Clearing focus first means a later visibility change at half or more sends a new active
        // notice.
        config.focused = false
        manager.notifyPlayerInactive(config.componentId())
        // When the map has no entry the release is skipped. The recorded video id and component
        // data stay, and the next createViewModel builds a fresh view model.
        viewModels.remove(config.componentId())?.release()
    }

    fun getDeviceInfo(): DeviceInfo = DeviceInfo
    fun getOverflowActions(): List<OverflowMenuAction> = emptyList()

    /** The video's surface, and the mute button over it. */
    @Composable
    fun renderPlayer(viewModel: BuildingBlockViewModel, componentData: ComponentData<*>, modifier: Modifier) {
        // This throws ClassCastException for any other view model type.
        val cardViewModel = viewModel as VideoCardViewModel
        // The label's state is seeded from the view model and reset whenever the view model
        // changes.
        val muted = remember(viewModel) { mutableStateOf(cardViewModel.isMuted()) }
        LaunchedEffect(viewModel) {
            // Only MutePlayerAction changes the label, so a tap updates it only after the player
            // reports the new state.
            viewModel.actions.collect { if (it is com.evtetec.media.ui.buildingblocks.actions.MutePlayerAction) muted.value = it.isMuted() }
        }
        Box(Modifier.fillMaxSize()) {
            // The SurfaceView is made once and stored on the view model for restorePlayback;
            // onRelease clears it so a released surface is not reattached.
            AndroidView(factory = { SurfaceView(it).also { surface -> cardViewModel.surface = surface } }, modifier = Modifier.fillMaxSize(),
                onRelease = { cardViewModel.surface = null })
            // The label names the opposite of the current state, and a tap asks the focus manager
            // to toggle to !muted for this card.
            Text(if (muted.value) "Unmute" else "Mute", Modifier.align(Alignment.BottomEnd).padding(8.dp).testTag("inlineVideoMute")
                .clickable { focusManager.sendMediaPlayerToggleMuteAudioCommand(componentData.id, !muted.value) })
        }
    }

    /** The card's thumbnail (a plain frame) with its play button while the player isn't shown. */
    @Composable
    fun renderThumbnail(componentData: ComponentData<*>, isPlayVisible: Boolean, modifier: Modifier, onClick: (Any) -> Unit, onThumbnailClick: (CardAction) -> Unit) {
        // Nothing is drawn at all while the play button is hidden.
        if (!isPlayVisible) return
        Box(Modifier.fillMaxSize().background(Color.DarkGray).testTag("inlineVideoThumbnail")
            .clickable { onThumbnailClick(CardAction.Click(componentVideoIds[componentData.id].orEmpty(), componentData)) }) {
            Text("Play", Modifier.align(Alignment.Center), color = Color.White)
        }
    }

    object DeviceInfo {
        fun isPhone(): Boolean = true
    }

    /** How the player's controls behave (none given: the feed's defaults). */
    interface ControlsExperience {
        fun videoSwipeToShowControls(): Boolean
    }

    companion object {
        /**
         * This ratio sizes both the spacer and the frame, so the two match.
         */
        private const val VIDEO_RATIO = 16f / 9f
        /**
         * This is the visible fraction at which a card takes focus.
         */
        private const val FOCUS_SHARE = 0.5f

        internal fun getPlayerManager(binder: VideoComposePlayerComponentBinder<*>): VideoPlayerFocusManagerCompose = binder.focusManager

        internal fun setOrientationListener(binder: VideoComposePlayerComponentBinder<*>, listener: OrientationEventListener) {
            binder.orientationListener = listener
        }

        /**
         * Like the property it reads, this throws if no listener was set first.
         */
        internal fun getOrientationListener(binder: VideoComposePlayerComponentBinder<*>): OrientationEventListener = binder.orientationListener

        /** The commands the focus manager sends this card's player: play (muted as asked), pause, mute. */
        internal fun bindPlayerSubscriptions(binder: VideoComposePlayerComponentBinder<*>, playerId: String, videoPlayerConfig: VideoPlayerConfig, disposable: CompositeDisposable) {
            // Commands are delivered on the main thread. The subscription lives in the given
            // CompositeDisposable, so disposing that container ends it.
            disposable.add(binder.commands.observeCommands(playerId).observeOn(AndroidSchedulers.mainThread()).subscribe { command ->
                val viewModel = binder.viewModels[playerId] ?: return@subscribe
                when (command) {
                    is MediaPlayerCommand.PlayCommand -> binder.scope.launch {
                        // The start counts as muted only when startMuted equals Boolean true; any
                        // other value, or no value at all, starts unmuted.
                        InitialMuteStateLaunch(viewModel, command.videoParams["startMuted"] == true, binder, playerId, videoPlayerConfig, command.videoId, binder.componentOf(playerId)).invokeSuspend()
                    }
                    is MediaPlayerCommand.PauseCommand -> viewModel.pause()
                    is MediaPlayerCommand.ToggleMuteCommand -> viewModel.dispatch(if (command.mute) MutedControlState else UnmutedControlState)
                }
            })
        }

        internal fun logPlayerEvent(binder: VideoComposePlayerComponentBinder<*>, name: String, playerId: String, details: String) =
            Logger.get().log("[video card $name] $playerId $details")

        internal fun shouldReleasePlayer(binder: VideoComposePlayerComponentBinder<*>, componentData: ComponentData<*>): Boolean = true

        internal fun getOnCardClick(binder: VideoComposePlayerComponentBinder<*>): (Any) -> Unit = binder.onCardClick

        /** A tap names the card's video: the click carries the video id. */
        internal fun resolveAction(binder: VideoComposePlayerComponentBinder<*>, action: CardAction, playbackConfig: PlaybackConfig): CardAction = action

        /** What the card's click hands on: the action with the player's current item. */
        internal fun wrapAction(binder: VideoComposePlayerComponentBinder<*>, action: CardAction): Any = action

        internal fun startPlayer(binder: VideoComposePlayerComponentBinder<*>, playerId: String, videoPlayerConfig: VideoPlayerConfig, viewModel: BuildingBlockViewModel, videoId: String, componentData: ComponentData<*>) {
            (viewModel as VideoCardViewModel).play()
        }

        /** A card whose player is hidden doesn't play. */
        internal fun updatePlayerVisibility(binder: VideoComposePlayerComponentBinder<*>, visible: Boolean, viewModel: BuildingBlockViewModel) {
            // Hiding the player pauses it, but showing it again does not resume playback.
            if (!visible) (viewModel as VideoCardViewModel).pause()
        }
    }

    private val components = mutableMapOf<String, ComponentData<*>>()
    /**
     * getValue throws NoSuchElementException for an id that createViewModel never recorded.
     */
    private fun componentOf(playerId: String): ComponentData<*> = components.getValue(playerId)
}
