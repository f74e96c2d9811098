/*
 * Binds VideoComponent cards to a Compose inline player on top of BaseVideoComponentBinder. The
 * base class's hooks are answered through VideoComponent extension overrides, some of which return
 * fixed values. RenderVideoPlayer mirrors prismPlayerSubject emissions into a fullscreen state and
 * builds the player controls from the feature settings. It then draws InlinePlayer, but only when
 * the flags report not enabled. The non-player card body is delegated to a single CardRenderer.
 */
package app.video.components

import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.platform.testTag
import autoplay.AutoPlaySettingsRepository
import autoplay.DisablePlaybackRepository
import autoplay.VideoFocusManager
import browser.BrowserNavigator
import cards.CardComponentData
import controls.PlaylistControls
import device.DeviceInfo
import caltevik.CardRenderer
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import app.media2.VideoItem
import model.AspectRatio
import model.ContentWrapper
import model.LinkTarget
import model.LinkTargets
import overlay.OverlayControls
import player.PlayerViewModel
import playerfactory.PlayerProvider
import playlist.PlayerConfiguration
import prism.InlinePlayer
import prism.PlayerControlsBuilder
import prism.rememberPrismPlayerControls
import theme.ShapeTokens
import ui.modifiers.collectSubject
import videobinder.BaseVideoComponentBinder
import videobinder.FeatureFlags
import videobinder.StickyPlayerStateManager
import videobinder.UriFactory
import videobinder.aspectRatioOf
import videocard.VideoComponent

internal class VideoComposePlayerComponentBinder(
    playerViewModelFactory: PlayerProvider,
    actionHandler: (Any) -> Unit,
    videoPlayerFocusManager: VideoFocusManager,
    autoPlaySettingsRepository: AutoPlaySettingsRepository,
    browserNavigator: BrowserNavigator,
    uriFactory: UriFactory,
    disablePlaybackRepository: DisablePlaybackRepository,
    featureFlags: FeatureFlags,
    stickyPlayerStateManager: StickyPlayerStateManager,
    prismPlayerSubject: BehaviorSubject<Boolean>? = null,
    eventSubject: PublishSubject<Any>? = null,
    playlistStateHolder: PlayerConfiguration
) : BaseVideoComponentBinder<VideoComponent>(
    playerViewModelFactory = playerViewModelFactory,
    videoPlayerFocusManager = videoPlayerFocusManager,
    autoPlaySettingsRepository = autoPlaySettingsRepository,
    actionHandler = actionHandler,
    browserNavigator = browserNavigator,
    uriFactory = uriFactory,
    featureFlags = featureFlags,
    disablePlaybackRepository = disablePlaybackRepository,
    stickyPlayerStateManager = stickyPlayerStateManager,
    prismPlayerSubject = prismPlayerSubject,
    eventSubject = eventSubject,
    playlistStateHolder = playlistStateHolder
) {

    /**
     * Created once per binder with the constructor's action handler, and reused for every card
     * this binder renders.
     */
    private val cardRenderer = CardRenderer(actionHandler)

    @Composable
    override fun RenderVideoPlayer(
        playerViewModel: PlayerViewModel,
        componentData: CardComponentData,
        modifier: Modifier
    ) {
        // Starts false and survives recomposition; with a null subject nothing ever sets it, so
        // the player never sees a fullscreen request from here.
        val fullscreenState = remember { mutableStateOf(false) }
        prismPlayerSubject?.let { subject ->
            collectSubject(subject) { state ->
                fullscreenState.value = state
            }
        }

        val featureFlags = settings.getFlags()
        // The player is drawn only when isEnabled() returns false; when it returns true this
        // method renders nothing.
        if (!featureFlags.isEnabled()) {
            // The builder block runs with the PlayerControlsBuilder as receiver, which is passed
            // on as `this` to configurePlayerControls.
            val prismPlayerControls = rememberPrismPlayerControls {
                configurePlayerControls(componentData, this)
            }

            val video = componentData.getComponent() as VideoComponent
            val aspectRatio = video.videoPlayerAspectRatio

            // Width fills the slot and aspectRatio then fixes the height from it: if aspectRatioOf
            // gives 16/9, a 360dp-wide slot becomes 202.5dp tall. The test tag lets UI tests find
            // the player.
            InlinePlayer(
                viewModel = playerViewModel,
                modifier = modifier.fillMaxWidth()
                    .wrapContentHeight()
                    .aspectRatio(aspectRatioOf(aspectRatio))
                    .testTag("composeInlinePlayer"),
                controls = prismPlayerControls,
                didRequestFullscreen = fullscreenState,
                playerOptions = playerOptions
            )
        }
    }

    /**
     * The source is set first, then the overlay control, then the playlist controls, so the
     * controls are added in that order.
     */
    private fun configurePlayerControls(componentData: CardComponentData, builder: PlayerControlsBuilder) {
        builder.setSource(videoSource)

        if (features.hasOverlay()) {
            builder.addControl(OverlayControls.create())
        }

        // Playlist navigation controls only make sense when there are entries to move between.
        val hasPlaylist = features.hasPlaylist()
        // The playlist check uses this class's getPlaylistEntries override. An empty playlist adds
        // no navigation even when the feature is on, and previous and next are always added as a
        // pair.
        if (hasPlaylist && (componentData.getComponent() as VideoComponent).getPlaylistEntries().isNotEmpty()) {
            builder.addControls(PlaylistControls.previous(), PlaylistControls.next())
        }
    }

    @Composable
    override fun RenderComponentData(
        componentData: CardComponentData,
        isVertical: Boolean,
        onCardClick: (Any) -> Unit,
        onThumbnailClick: (Any) -> Unit
    ) {
        // Card and thumbnail clicks are passed through unchanged to the shared renderer.
        cardRenderer.render(componentData, onCardClick, onThumbnailClick)
    }

    /**
     * Tablets always use the Default preset regardless of the component, while other devices use
     * the component's own ratio.
     */
    override val VideoComponent.videoPlayerAspectRatio: AspectRatio
        @Composable
        get() {
            return if (DeviceInfo.isTablet()) {
                AspectRatio.Presets.Default
            } else {
                getAspectRatio()
            }
        }

    /**
     * The title is the caption of the video's thumbnail. It is null when the content is not an
     * Item, when the item is not a VideoItem, or when it has no thumbnail.
     */
    override fun VideoComponent.getVideoTitle(): String? {
        val content = getContent() as? ContentWrapper.Item
        val item = content?.getItem()

        (item as? VideoItem)?.let { videoItem ->
            val thumbnail = videoItem.getThumbnail()
            if (thumbnail != null) {
                return thumbnail.getCaption()
            }
        }
        return null
    }

    override fun VideoComponent.isAutoPlayEnabled(): Boolean {
        return isAutoPlay()
    }

    override fun VideoComponent.getVideoShape(): Shape {
        // Horizontal videos get square corners and vertical videos get rounded ones.
        return if (!isVertical()) {
            ShapeTokens.Default.square()
        } else {
            ShapeTokens.Default.rounded()
        }
    }

    override fun VideoComponent.getPlaybackPosition(): Int {
        return getPositionIndex()
    }

    /**
     * Sticky playback, fullscreen and collapsed state are fixed to false for this binder, and
     * isVisibleInFeed is fixed to true, whatever the component holds.
     */
    override fun VideoComponent.isStickyPlayback(): Boolean {
        return false
    }

    override fun VideoComponent.isFullscreen(): Boolean {
        return false
    }

    override fun VideoComponent.getPlaylistEntries(): List<Any> {
        return getPlaylistItems()
    }

    override fun VideoComponent.getDisplayTitle(): String {
        return getTitle()
    }

    override fun VideoComponent.isLiveContent(): Boolean {
        return isLiveContent()
    }

    override fun VideoComponent.isVerticalVideo(): Boolean {
        return isVertical()
    }

    override fun VideoComponent.isCollapsed(): Boolean {
        return false
    }

    override fun VideoComponent.isVisibleInFeed(): Boolean {
        return true
    }

    /**
     * A missing link yields a null target instead of calling LinkTargets.create.
     */
    override fun VideoComponent.getLinkTarget(): LinkTarget? {
        val link = getLink()
        return link?.let { LinkTargets.create(it) }
    }
}
