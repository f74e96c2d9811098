/*
 * Binds stacked card components to an inline Compose video player, building on
 * BaseVideoComponentBinder with the dependencies passed through the constructor. Tag queries cast
 * the generic CardComponent2 to the stacked tag and defer to its extension functions. Card content
 * and click actions go through a CardStackRenderer. RenderVideoPlayer shows the player only after
 * HandleStickyPlayerState marks it ready, then reports each PlayerUiState event from the view
 * model as a card action built from the same component data.
 */
package app.video.components

import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.platform.testTag
import player.PlayerViewModel
import playback.AutoPlaySettingsRepository
import playback.DisablePlaybackRepository
import playback.VideoFocusManager
import caltevik.CardStackRenderer
import io.reactivex.subjects.BehaviorSubject
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.map
import factory.PlayerProvider
import pip.PictureInPictureState
import images.ImageResourceIdProvider
import shapes.ShapeTokens
import videoplayer.BaseVideoComponentBinder
import videoplayer.FeatureFlags
import videoplayer.PlaybackEventSource
import videoplayer.StickyPlayerStateManager
import videoplayer.VideoPlayer
import videoplayer.orDefault
import rj0.w
import cards.CardAction
import cards.CardComponent2
import cards.CardComponentData
import effects.Observe
import audio.MuteService
import events.PlayerUiState

class StackedVideoComponentBinder(
    playerViewModelFactory: PlayerProvider,
    videoPlayerFocusManager: VideoFocusManager,
    autoPlaySettingsRepository: AutoPlaySettingsRepository,
    private val actionHandler: (CardAction) -> Unit,
    pictureInPictureState: PictureInPictureState?,
    playbackEventSource: PlaybackEventSource?,
    featureFlags: FeatureFlags,
    stickyPlayerStateManager: StickyPlayerStateManager,
    disablePlaybackRepository: DisablePlaybackRepository,
    abcImageResourceIdProvider: ImageResourceIdProvider,
    pictureInPictureSubject: BehaviorSubject<Boolean>,
    muteService: MuteService
) : BaseVideoComponentBinder<CardComponent2.Standard.RegularStackedBinderTag, CardComponentData>(
    playerViewModelFactory,
    videoPlayerFocusManager,
    autoPlaySettingsRepository,
    actionHandler,
    pictureInPictureState,
    playbackEventSource,
    featureFlags,
    disablePlaybackRepository,
    stickyPlayerStateManager,
    pictureInPictureSubject,
    muteService
) {

    /**
     * The renderer gets the same actionHandler that player events are reported to, so actions from
     * both paths reach one handler.
     */
    private val cardRenderer = CardStackRenderer(actionHandler, abcImageResourceIdProvider)

    /**
     * Each tag override casts without a check, so a CardComponent2 that is not a
     * RegularStackedBinderTag throws ClassCastException rather than falling back to a default.
     */
    override fun isEdgeToEdgeTag(tag: CardComponent2): Boolean {
        return (tag as CardComponent2.Standard.RegularStackedBinderTag).isEdgeToEdge()
    }

    override fun resolveEdgeShapeOf(tag: CardComponent2): Shape {
        return (tag as CardComponent2.Standard.RegularStackedBinderTag).resolveEdgeShape()
    }

    override fun isVideoEnabledTag(tag: CardComponent2): Boolean {
        return (tag as CardComponent2.Standard.RegularStackedBinderTag).isVideoEnabled()
    }

    /**
     * The action depends only on the card data, and RenderVideoPlayer calls this with the same
     * componentData for every player UI event.
     */
    fun mapCardData(cardData: CardComponentData): CardAction {
        return cardRenderer.createAction(cardData)
    }

    @Composable
    override fun RenderComponentData(
        componentData: CardComponentData,
        isMuted: Boolean,
        onCardClick: (CardAction) -> Unit,
        onThumbnailClick: (CardAction) -> Unit
    ) {
        // The renderer receives the negation of isMuted, so a muted card passes false here.
        cardRenderer.RenderCard(componentData, !isMuted, onCardClick, onThumbnailClick)
    }

    override fun CardComponent2.Standard.RegularStackedBinderTag.isEdgeToEdge(): Boolean {
        // Edge-to-edge needs this exact tag string; any other or misspelled decoration leaves the
        // card with the default shape.
        return tags.contains("decoration:edgeToEdge")
    }

    fun CardComponent2.Standard.RegularStackedBinderTag.resolveEdgeShape(): Shape {
        return if (isEdgeToEdge()) ShapeTokens.edgeToEdgeShape() else ShapeTokens.defaultShape()
    }

    override fun CardComponent2.Standard.RegularStackedBinderTag.isVideoEnabled(): Boolean {
        return videoEnabled
    }

    @Composable
    override fun RenderVideoPlayer(
        playerViewModel: PlayerViewModel,
        componentData: CardComponentData,
        modifier: Modifier
    ) {
        // Both flags are remembered so they survive recomposition; isPlayerReady gates the player,
        // and hasFirstFrameRendered is handed to VideoPlayer.
        val hasFirstFrameRendered = remember { mutableStateOf(false) }
        val isPlayerReady = remember { mutableStateOf(false) }
        val subject: BehaviorSubject<Boolean>? = subject()
        // When subject() returns null, nothing here updates hasFirstFrameRendered, so it keeps its
        // initial false.
        subject?.Observe { hasFirstFrameRendered.value = it }

        HandleStickyPlayerState(isPlayerReady)

        // Until the sticky-state wait in HandleStickyPlayerState finishes, no player is composed
        // for this card.
        if (isPlayerReady.value) {
            // The same defaulted ratio feeds both the height argument and the aspectRatio
            // modifier.
            val currentAspectRatio =
                (componentData.detail as CardComponent2.Standard.RegularStackedBinderTag).aspectRatioOf().orDefault()
            val currentModifier = modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .aspectRatio(
                    (componentData.detail as CardComponent2.Standard.RegularStackedBinderTag).aspectRatioOf().orDefault()
                )
                .testTag("composeInlinePlayer")

            VideoPlayer(
                viewModel = playerViewModel,
                height = currentAspectRatio,
                modifier = currentModifier,
                hasFirstFrameRendered = hasFirstFrameRendered,
                playerConfiguration = playerConfiguration()
            )

            // Report player UI state events as card actions.
            LaunchedEffect(playerViewModel) {
                // Keyed on playerViewModel, so a new view model cancels this collection and starts
                // another, and leaving the isPlayerReady branch cancels it too. The event payload
                // is ignored; only its arrival triggers the action.
                playerViewModel.events().filterIsInstance<PlayerUiState>().collect {
                    actionHandler(mapCardData(componentData))
                }
            }
        }
    }

    @Composable
    private fun HandleStickyPlayerState(isPlayerReady: MutableState<Boolean>) {
        // Keyed on Unit, so this runs once each time the composable enters composition. When no
        // sticky player is active, readiness is set immediately.
        LaunchedEffect(Unit) {
            // While a sticky player is active, wait until it is no longer sticky.
            if (playerState().stickyState().isActive()) {
                // Sticky states are reduced to booleans, and only false values reach w().
                playerState().stickyStates().map { it.isSticky() }.filter { !it }.w()
            }
            isPlayerReady.value = true
        }
    }
}
