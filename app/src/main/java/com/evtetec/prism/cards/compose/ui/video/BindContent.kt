/*
 * Binds one card's video component in Compose. It takes the component id, video id and autoplay
 * flag from the component data and builds a player config and a view model, each kept per
 * component id. It then hands them to the binder for rendering, click handling, auto-start and
 * disposal. The manager's Rx player events become Compose state, which feeds the config and a
 * derived thumbnail flag. Mute actions from the view model become a flow whose latest value goes
 * to the binder's flag. The config must exist before the view model, and both before the effects
 * and renderers that take them.
 */
package com.evtetec.prism.cards.compose.ui.video

import android.content.Context
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rxjava2.subscribeAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.lifecycle.Lifecycle
import com.evtetec.media.common.analytics.VideoStartType
import com.evtetec.media.common.video.VideoPlayerEvent
import com.evtetec.media.player.common.event.PlaybackStatus
import com.evtetec.media.ui.buildingblocks.actions.MutePlayerAction
import com.evtetec.prism.card.ComponentData
import com.evtetec.prism.card.defaultVideoId
import com.evtetec.prism.card.nestedString
import com.evtetec.cuento.compose.theme.components.applyPadding
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.map

/**
 * context and orientation are used only when binding the disposable effect, and are passed to it
 * unchanged.
 */
internal class BindContent(
    private val componentData: ComponentData<*>,
    private val binder: VideoComposePlayerComponentBinder<*>,
    private val context: Context,
    private val orientation: Int,
) {
    /**
     * Every value remembered here is keyed by componentId. A new id rebuilds the config, view
     * model, controls default, thumbnail state, click lambdas and visibility counter, and restarts
     * the keyed effects.
     */
    @Composable
    operator fun invoke() {
        val componentId = componentData.card().id()
        // Falls back to defaultVideoId when videoData.featuredVideoID is absent; the result can
        // still be null, which is why later calls substitute an empty string.
        val videoId =
            componentData.nestedString("videoData", "featuredVideoID") ?: componentData.defaultVideoId()
        // Both switches must be on; e.g. card autoplay true but playback config disabled gives
        // false.
        val autoplay =
            binder.isAutoplay(componentData.card()) &&
                binder.playbackConfig().isAutoplayEnabled()
        // Built only on the first composition for a componentId, so later changes to videoId or
        // autoplay under the same id do not rebuild it.
        val config: VideoPlayerConfig =
            remember(componentId) {
                binder
                    .createVideoPlayerConfig(
                        videoId,
                        componentId,
                        autoplay,
                        componentData
                    )
            }
        // Subscribes to this component's event stream and yields a Request for the video id until
        // the stream emits its first event.
        val videoPlayerParams =
            binder.manager().videoPlayerEvents(componentId).subscribeAsState(
                VideoPlayerEvent.Request(videoId ?: ""),
            )
        // Reading the state here ties this composition to it, so each new event recomposes and
        // pushes the latest event into the config.
        config.updateVideoPlayerEvent(readVideoEvent(videoPlayerParams))
        val defaultVideoSwipeToShowControls =
            remember(componentId) {
                // The controls experience value wins; the binder default is used when either
                // controlsExperience() or its value is null.
                binder.controlsExperience()?.videoSwipeToShowControls() ?: binder.defaultControlsVisible()
            }
        val viewModel =
            remember(componentId) {
                // Takes the remembered config, so it must be created after it.
                binder
                    .createViewModel(
                        componentId,
                        autoplay,
                        config,
                        componentData
                    )
            }
        // Runs the directive once per componentId; the coroutine is cancelled when the id changes
        // or the composable leaves.
        LaunchedEffect(componentId) {
            binder.buildingBlockDirective(
                viewModel,
                defaultVideoSwipeToShowControls,
                config,
                videoId,
                componentId,
                componentData,
            )
        }
        // Mute state taken from the mute actions the player emits
        val events =
            remember(viewModel) {
                // Remembered per view model so collectAsState below keeps collecting the same flow
                // instead of restarting on every recomposition; the cast only sees
                // MutePlayerAction items because of the filter.
                viewModel.actions()
                    .filter { it is MutePlayerAction }
                    .map { (it as MutePlayerAction).isMuted() }
            }
        val thumbnailVisible =
            remember(componentId) {
                // Recomputed only when the player event it reads changes, not on every
                // recomposition.
                derivedStateOf { binder.shouldShowVideoPlayer(readVideoEvent(videoPlayerParams)) }
            }
        val owner = LocalLifecycleOwner.current
        // Checked on each recomposition; the effect below starts once while the condition holds,
        // leaves when it turns false and is launched again when it becomes true.
        if (owner.lifecycle.currentState === Lifecycle.State.RESUMED &&
            viewModel.playerViewState().current().playbackStatus() !== PlaybackStatus.ENDED
        ) {
            LaunchedEffect(Unit) {
                // Gets the thumbnail flag as it was when the effect launched.
                binder.restorePlayback(viewModel, readFlag(thumbnailVisible))
            }
        }
        // The summary string is rebuilt on every recomposition and reads the current event and
        // thumbnail flag.
        binder
            .logRecompose(
                "BIND RECOMPOSE",
                componentId,
                "videoId[" + videoId +
                    "]\nautoplay[" + binder.isAutoplay(componentData.card()) +
                    "],\nstartType[" + config.playerParams().startType() +
                    "],\nmutePlayerAction[" + events +
                    "]\nplayerViewState[" + viewModel.playerViewState().current() +
                    "]\nvideoPlayerEvent[" + readVideoEvent(videoPlayerParams) +
                    "]\nshowVideoPlayer[" + readFlag(thumbnailVisible) +
                    "]\n",
            )
        // Tied to this composition, so work the thumbnail click launches in it is cancelled when
        // the composable leaves.
        val coroutineScope = rememberCoroutineScope()
        Box {
            // Remembered per componentId so children get the same lambda instance and are not
            // recomposed because of a new one.
            val onItemClicked =
                remember(componentId) {
                    object : Function1<Any?, Unit> {
                        override fun invoke(it: Any?) {
                            binder.handleCardAction(
                                it,
                                config
                            )
                        }
                    }
                }
            val onThumbnailClicked =
                remember(componentId) {
                    object : Function1<Any?, Unit> {
                        override fun invoke(it: Any?) {
                            binder
                                .handleThumbnailClick(
                                    coroutineScope,
                                    componentData,
                                    config,
                                    viewModel
                                )
                        }
                    }
                }
            // The player receives the flag's current value, whereas renderVideoContainer below
            // receives the State itself.
            binder
                .renderPlayer(
                    componentData,
                    readFlag(thumbnailVisible),
                    onItemClicked,
                    onThumbnailClicked,
                )
            // Padding comes before clip, so the card's shape clips the area inside the padding.
            val composableModifier: Modifier =
                Modifier
                    .applyPadding(
                        binder
                            .paddingFor(
                                componentData
                                    .card()
                            )
                    )
                    .clip(
                        binder
                            .shapeFor(
                                componentData
                                    .card()
                            )
                    )
            // The trailing lambda renders the video container inside the container the binder
            // draws.
            binder
                .renderContainer(
                    componentId,
                    componentData,
                    config,
                    viewModel,
                ) {
                    binder.renderVideoContainer(
                        viewModel,
                        componentData,
                        composableModifier,
                        onThumbnailClicked,
                        thumbnailVisible
                    )
                }
        }
        // This block runs during composition, so it repeats on every recomposition in which
        // shouldAutoStart is true. The view model's own start type is used, with AUTOSTART when it
        // has none. startTypeFor then gets the config after that has been set.
        if (binder.shouldAutoStart(componentData, viewModel)) {
            config
                .playerParams()
                .setVideoStartType(
                    binder
                        .viewModel()
                        .playbackContext()
                        .videoStartType()
                        ?: VideoStartType.AUTOSTART
                )
            config
                .playerParams()
                .setStartType(binder.startTypeFor(config))
            binder
                .manager()
                .notifyPlayerActive(
                    config.componentId(),
                    config.videoId() ?: "",
                    config
                        .playerParams(),
                    0,
                )
        }
        // Starts at 0 and survives recompositions for the same componentId; it is handed to the
        // disposable effect.
        val visibilityUpdate =
            remember(componentId) {
                mutableIntStateOf(0)
            }
        // Until the first mute action arrives, the flag equals defaultVideoSwipeToShowControls;
        // after that it is the latest isMuted value.
        binder
            .setFlag(
                events.collectAsState(defaultVideoSwipeToShowControls)
                    .value as Boolean,
                componentId,
            )
        // The binder call is the block's last expression, so its result is the effect's dispose
        // result; `this` lets it register onDispose.
        DisposableEffect(componentId) {
            binder.bindDisposableEffect(
                this,
                componentData,
                componentId,
                config,
                viewModel,
                context,
                visibilityUpdate,
                orientation,
            )
        }
    }

    /**
     * Reading value inside composition or derivedStateOf records a dependency on the state.
     */
    private fun readVideoEvent(state: State<VideoPlayerEvent>): VideoPlayerEvent = state.value

    private fun readFlag(state: State<Boolean>): Boolean = state.value
}
