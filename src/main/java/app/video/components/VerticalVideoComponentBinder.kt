/*
 * Shows a vertical video card whose standard content has a video and a primary text. Bind checks
 * those fields, resolves a playback configuration from the content and hands off to
 * RenderVideoPlayer. RenderVideoPlayer gets a VerticalPlayerViewModel for the video from the store
 * owner. It passes that same instance to both the card container and the RenderVideo player drawn
 * inside it.
 */
package app.video.components

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import app.ui.progress.RenderVideo
import cards.CardComponent
import cards.CardComponentData
import config.ConfigurationProvider
import layout.LayoutFactory
import model.VideoSource
import playback.MediaPlaybackConfiguration
import verticalcard.VerticalVideoCard
import verticalcard.VerticalVideoCard.CardBinder
import verticalplayer.VerticalPlayerViewModel

internal class VerticalVideoComponentBinder(
    private val viewModelStoreOwner: ViewModelStoreOwner,
    private val viewModelFactory: ViewModelProvider.Factory,
    private val configurationProvider: ConfigurationProvider,
    private val layoutFactory: LayoutFactory,
    private val actionHandler: (Any?) -> Unit
) : CardBinder {

    @Composable
    override fun Bind(componentData: CardComponentData) {
        // The cast throws ClassCastException for any component that is not
        // CardComponent.Content.Standard, so this binder may only be given standard content.
        val content = componentData.getComponent() as CardComponent.Content.Standard
        val videoSource = content.getFields()["video"]
        val primaryText = content.getFields()["primaryText"]

        // Nothing is rendered unless the card carries a video and a primary text.
        if (videoSource !is VideoSource || primaryText == null) {
            return
        }

        // The configuration is derived from the whole content, and it is the source
        // RenderVideoPlayer reads the played video from.
        val configuration = configurationProvider.provide(content)
        val modifier = Modifier.Companion.fillMaxSize()

        RenderVideoPlayer(modifier, configuration, componentData)
    }

    @Composable
    private fun RenderVideoPlayer(
        modifier: Modifier,
        configuration: MediaPlaybackConfiguration,
        componentData: CardComponentData
    ) {
        // The played video comes from the configuration's content item, not from the "video" field
        // checked in Bind, and the cast throws if that item is not a VideoSource.
        val mediaPlayer = configuration.getContent().getItem() as VideoSource
        // Because the provider caches by key, two cards with the same identifier receive the same
        // view model instance for the store owner's lifetime.
        val identifier = mediaPlayer.getId()
        // One view model per video, keyed by the video's identifier.
        val playerViewModel = ViewModelProvider(viewModelStoreOwner, viewModelFactory)[identifier, VerticalPlayerViewModel::class.java]

        // The container and the nested RenderVideo share one view model, so card actions and
        // playback act on the same player state.
        VerticalVideoCard.Container(modifier, playerViewModel, componentData, actionHandler) {
            RenderVideo(
                modifier = Modifier.Companion.fillMaxSize(),
                layoutConfiguration = configuration,
                viewModel = playerViewModel,
                isVertical = true
            )
        }
    }
}
