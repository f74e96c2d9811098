/*
 * Lays out a video player as a centered box holding the video content, with a controls stack
 * overlaid at its bottom center. On compact widths the box fills all available space, while wider
 * windows keep the video's aspect ratio at full height. The controls combine the view model's
 * collected state, progress and label with the card's control slots, its action flag and a handler
 * from the provider.
 */
package app.media

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.windowsizeclass.WindowWidthSizeClass
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

import player.PlayerViewModel

import windowsize.LocalWindowSizeClass

import layouts.PlayerLayoutFactory

import playercontrols.ControlsStack

import actions.ActionContext
import actions.ActionHandlerProvider

import sizing.resolveAspectRatio

import controls.ControlsStackFactory
import controls.PlayerControlsState

import cards.CardComponent
import cards.CardComponentData
import cards.isActionEnabled
import cards.videoComponent
import cards.videoMetadata

class VerticalVideoPlayerLayout(
    @JvmField val controlsStackFactory: ControlsStackFactory,
    @JvmField val actionHandlerProvider: ActionHandlerProvider,
    ) : PlayerLayoutFactory {
    @Composable
    override fun renderPlayer(
        modifier: Modifier,
        playerViewModel: PlayerViewModel,
        componentData: CardComponentData,
        onAction: (Any) -> Unit,
        content: @Composable () -> Unit
    ) {
        // This is recomputed only when componentData changes, not on every recomposition.
        val videoAspectRatio = remember(componentData) { computeAspectRatio(componentData) }
        val sizeClass = LocalWindowSizeClass.current
        val isCompact = sizeClass == WindowWidthSizeClass.Compact

        val fullSizeModifier = modifier.fillMaxSize()
        // Outside compact widths the video keeps its aspect ratio at full height
        val videoModifier = if (isCompact) {
            fullSizeModifier
        } else {
            // Passing true sizes the width from the height, so a 900 px tall box at 9/16 becomes
            // 506.25 px wide.
            fullSizeModifier.fillMaxHeight().aspectRatio(videoAspectRatio, true)
        }


        Box(
            modifier = videoModifier,
            contentAlignment = Alignment.Center
        ) {
            // The content is drawn before the controls so that the controls sit above the video.
            content()
            renderControls(
                modifier = Modifier.align(Alignment.BottomCenter),
                playerViewModel = playerViewModel,
                componentData = componentData,
                onAction = onAction
            )
        }

    }

    @Composable
    fun renderControls(
        modifier: Modifier,
        playerViewModel: PlayerViewModel,
        componentData: CardComponentData,
        onAction: (Any) -> Unit,
    ) {
        // Reading the state here recomposes the controls on each state change.
        val playerState = playerViewModel.state.collectAsState().value
        val playerLabel = playerViewModel.label.orEmpty()
        val playerControlSlots = videoComponent(componentData)
        val actionMode = isActionEnabled(componentData)
        // The handler is kept across recompositions and rebuilt only when the view model, card
        // data or callback changes.
        val controlAction = remember(playerViewModel, componentData, onAction) {
            actionHandlerProvider.provide(
                ActionContext(playerViewModel, componentData, onAction)
            )
        }
        val stack = PlayerControlsState(playerState, playerViewModel.progress, playerLabel, actionMode, controlAction)
        ControlsStack(modifier, controlsStackFactory.create(stack, playerControlSlots, playerViewModel))
    }

    fun computeAspectRatio(componentData: CardComponentData): Float {
        // Non-video components get 9/16; for a video, resolveAspectRatio receives the metadata
        // ratio, which may be null, with 9/16 as its fallback.
        return (componentData.component as? CardComponent.Media.Video)
            ?.let { resolveAspectRatio(videoMetadata(it)?.aspectRatio, 9f / 16f) }
            ?: 9f / 16f
    }
}
