/*
 * Composes the contents of a video card's box. A toast and an overflow menu tied to the player
 * view model come first, then the player when needed, then the thumbnail. The player is composed
 * while the show flag is set or playback has ended. The thumbnail is always composed, and its play
 * control follows the inverse of the flag.
 */
package com.evtetec.prism.cards.compose.ui.video

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import com.evtetec.media.player.common.event.PlaybackStatus
import com.evtetec.media.ui.buildingblocks.viewmodel.BuildingBlockViewModel
import com.evtetec.media.ui.feature.core.composables.ToastMessage
import com.evtetec.media.ui.feature.metadata.OverflowMenuMetadataControl
import com.evtetec.media.ui.feature.overflowmenu.OverflowMenu
import com.evtetec.prism.card.CardAction
import com.evtetec.prism.card.ComponentData

internal class VideoContainerContent<T>(
    private val playerViewModel: BuildingBlockViewModel,
    private val binder: VideoComposePlayerComponentBinder<T>,
    private val componentData: ComponentData<*>,
    private val modifier: Modifier,
    private val onThumbnailClick: (CardAction) -> Unit,
    private val showVideoPlayer: State<Boolean>,
) {
    @Composable
    fun BoxScope.renderVideoContainer() {
        ToastMessage(playerViewModel)
        // The overflow menu's dialog actions come from the binder, and a new metadata control is
        // built on each composition.
        OverflowMenu(
            viewModel = playerViewModel,
            dialogActionList = binder.getOverflowActions(),
            metadataControl = OverflowMenuMetadataControl(),
        )

        // For example, flag false with status ENDED still renders the player. Flag false with any
        // other status renders only the thumbnail. Flag true renders the player regardless of
        // status.
        if (
            VideoComposePlayerBindState.readFlag(showVideoPlayer) ||
                playerViewModel.getPlayerState().getPlaybackInfo().getStatus() == PlaybackStatus.ENDED
        ) {
            binder.renderPlayer(playerViewModel, componentData, modifier)
        }

        // The thumbnail is always composed after the player, so in the box it draws on top of it;
        // its play control is shown only while the show flag is false.
        binder.renderThumbnail(
            componentData = componentData,
            isPlayVisible = !VideoComposePlayerBindState.readFlag(showVideoPlayer),
            modifier = modifier,
            onClick = VideoComposePlayerComponentBinder.getOnCardClick(binder),
            onThumbnailClick = onThumbnailClick,
        )
    }
}
