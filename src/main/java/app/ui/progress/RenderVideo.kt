/*
 * Shows a video player from a playback configuration: it derives a media id, returns early without
 * one, builds a VideoCardState and dispatches load events on id or autoplay changes. View model
 * state then decides surface visibility, sizing and keep-screen-on, while error events become
 * toasts.
 */
package app.ui.progress

import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.keepScreenOn
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import audio.AudioFocusMapper
import card.VideoCardState
import card.buildPlaybackParams
import config.PlayerConfig
import content.VideoContent
import content.videoIdOf
import events.PlayerEvents
import events.PlayerUiState
import lifecycle.PlayerLifecycleObserver
import logging.Diagnostics
import playback.MediaPlaybackConfiguration
import playback.PlaybackFlag
import playback.PlaybackStartBehavior
import playback.StartMode
import player.PlayerViewModel
import surface.SurfaceConfig
import surface.VideoSurface

@Composable
fun RenderVideo(
    modifier: Modifier = Modifier,
    mediaPlayerConfiguration: MediaPlaybackConfiguration,
    viewModel: PlayerViewModel,
    fillHeight: Boolean = false
) {
    val contentItem = mediaPlayerConfiguration.content.item
    // Empty when the item is not VideoContent or has no media, so the check below covers both
    // cases.
    val mediaId = remember(contentItem) {
        (contentItem as? VideoContent)?.media?.let { videoIdOf(it) }.orEmpty()
    }

    // For such items nothing is drawn, nothing is loaded and no error collector is started.
    if (mediaId.isEmpty()) {
        Diagnostics.logger.warn("Video ID is missing, cannot load video content.")
        return
    }

    val playbackAttrs = mediaPlayerConfiguration.playbackAttributes
    val startBehavior = playbackAttrs.startBehavior as? PlaybackStartBehavior.Custom
    // Autoplay is true only for a Custom start behavior in AUTO_PLAY mode; any other or null
    // behavior gives a manual start.
    val (isAutoPlay, isHideAddButton, isKeepScreenOn) = remember(playbackAttrs) {
        Triple(
            startBehavior?.mode == PlaybackStartBehavior.Mode.AUTO_PLAY,
            playbackAttrs.flags.any { it is PlaybackFlag.HideAddButton },
            playbackAttrs.flags.any { it is PlaybackFlag.KeepScreenOn }
        )
    }

    // Rebuilt only when the id or autoplay changes; a change in flags or audio focus alone keeps
    // the earlier state.
    val videoCardState = remember(mediaId, isAutoPlay) {
        VideoCardState(
            mediaId,
            mediaId,
            PlayerConfig(
                audioFocus = AudioFocusMapper.map(startBehavior?.enabled),
                hideAddButton = isHideAddButton
            ),
            isAutoPlay
        )
    }

    // Shares the card state's keys, so a load goes out on entry and when id or autoplay changes,
    // not on every recomposition.
    LaunchedEffect(mediaId, isAutoPlay) {
        loadVideo(
            viewModel,
            if (isAutoPlay) StartMode.AUTOSTART else StartMode.MANUAL,
            videoCardState,
            mediaPlayerConfiguration.sourceName
        )
    }

    PlayerLifecycleObserver(viewModel, lifecycleOwner = null)

    val playerState by viewModel.state.collectAsState()
    val isSurfaceHidden by remember { derivedStateOf { playerState.isSurfaceHidden } }
    val aspectRatio by remember { derivedStateOf { playerState.playback.aspectRatio } }

    // Keyed on aspectRatio and fillHeight only, so the config keeps the fillsHeight value read
    // when one of those last changed.
    val surfaceConfig = remember(aspectRatio, fillHeight) {
        SurfaceConfig(aspectRatio, playerState.playback.fillsHeight, fillHeight)
    }

    // The screen is kept on only while the KeepScreenOn flag is set and playback is playing;
    // fillMaxSize applies either way.
    val containerModifier =
        (if (isKeepScreenOn && playerState.playback.isPlaying) modifier.keepScreenOn() else modifier).fillMaxSize()

    RenderViewContainer(
        mediaPlayerConfiguration.containerConfiguration,
        containerModifier,
        onClick = { viewModel.dispatch(PlayerUiState) }
    ) {
        if (!isSurfaceHidden) {
            VideoSurface(
                bindViews = viewModel::bindPlayerViews,
                modifier = Modifier
                    .videoSize(aspectRatio, playerState.playback.fillsHeight)
                    .align(Alignment.Center)
                    .testTag("PLAYER_SURFACE"),
                config = surfaceConfig,
                userControlsEnabled = true
            )
        }
    }

    HandleSideEffects(viewModel)
}

@Composable
fun HandleSideEffects(viewModel: PlayerViewModel) {
    val context = LocalContext.current
    // Collection restarts only for a new view model and is cancelled when this composable leaves
    // the composition.
    LaunchedEffect(viewModel) {
        viewModel.events.collect(ErrorToastCollector(context))
    }
}

/**
 * In fill-height mode the ratio is ignored; otherwise height follows width, e.g. ratio 16/9 at
 * width 360 gives height 202.5.
 */
fun Modifier.videoSize(aspectRatio: Float, fillsHeight: Boolean): Modifier =
    if (fillsHeight) fillMaxHeight() else fillMaxWidth().aspectRatio(aspectRatio)

// Playback is only requested when the card carries a video id.
private fun loadVideo(
    viewModel: PlayerViewModel,
    startMode: StartMode,
    videoCardState: VideoCardState,
    sourceName: String
) {
    val videoId = videoCardState.videoId
    if (videoId != null) {
        // Reset is dispatched ahead of Load when the card config requires it.
        if (videoCardState.config.resetRequired) {
            viewModel.dispatch(PlayerEvents.Reset)
        }
        // Only this copy carries the chosen start mode; the card's own config is left unchanged.
        val config = videoCardState.config.copy(startMode = startMode)
        val params = buildPlaybackParams(config)
        // A null containerId is sent as an empty string so this key is always present.
        params["containerId"] = videoCardState.config.containerId ?: ""
        viewModel.dispatch(
            PlayerEvents.Load(
                videoCardState.contentId,
                videoId,
                "",
                params,
                config.startMode,
                false,
                sourceName
            )
        )
    }
}
