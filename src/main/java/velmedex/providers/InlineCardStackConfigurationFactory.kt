/*
 * Builds a horizontal inline card with two containers: a media column and a content column. The
 * media column overlays a duration badge on a thumbnail of fixed 147f height, and the content
 * column lists an optional tag, an optional title, a Fill-sized spacer and a body section. The
 * outer container caps the card's width and, when tapped, passes componentData and actionHandler
 * to handleFirstMediaAction. The title typography is taken from the current window width class on
 * each composition.
 */
package velmedex.providers

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import component.CardAction
import component.CardComponentData
import component.ComponentDetail
import component.duration
import component.tag
import component.thumbnail
import component.title
import configurations.bodyConfiguration
import configurations.durationBadgeConfiguration
import configurations.primaryTextConfiguration
import configurations.tagLabelConfiguration
import configurations.thumbnailConfiguration
import design.DefaultModifiers
import design.PlaybackAccessibility
import design.PlaybackAlignment
import design.PlaybackBackground
import design.PlaybackBrush
import design.PlaybackColor
import design.PlaybackHeight
import design.PlaybackLayout
import design.PlaybackPadding
import design.PlaybackSizing
import design.WidthRange
import model.AspectRatio
import spacer.SpacerElement
import stack.CardDimens
import stack.container
import stack.element
import stackedcards.handleFirstMediaAction
import theme.ThemeConfiguration
import view.PlaybackContent
import view.PlaybackInteraction
import view.PlaybackRootView
import view.PlaybackStyle
import windowsize.LocalWindowWidthSizeClass

/**
 * Holds the theme, the factory that the body section uses for its overflow menu, and the click
 * callback that the card container forwards. Most builders here are composable. Only
 * inlineThumbnail is plain.
 */
internal class InlineCardStackConfigurationFactory(
    private val themeConfiguration: ThemeConfiguration,
    private val overflowMenuConfigurationFactory: OverflowMenuConfigurationFactory,
    private val actionHandler: (CardAction) -> Unit
) {
    /**
     * Uses a transparent background and places the media column first and the content column
     * second in a horizontal layout.
     */
    @Composable
    internal fun create(componentData: CardComponentData): CardDimens = CardDimens(
        rootView = inlineCardContainerView(
            componentData = componentData,
            color = Color.Transparent
        ),
        layout = PlaybackLayout.HORIZONTAL,
        elements = listOf(
            container(data = inlineMedia(componentData)),
            container(data = inlineContent(componentData))
        ),
    )

    /**
     * Caps the container's maximum width at 83.dp and fills its content with the given colour. The
     * interaction source is remembered so that it survives recomposition of this card.
     */
    @Composable
    internal fun inlineCardContainerView(componentData: CardComponentData, color: Color): PlaybackRootView =
        PlaybackRootView(
            accessibility = PlaybackAccessibility("REGULAR_INLINE_CARD"),
            style = PlaybackStyle(
                background = PlaybackBackground.Sized(
                    WidthRange(maxWidth = 83.dp)
                )
            ),
            interaction = PlaybackInteraction(
                source = remember { MutableInteractionSource() },
                onClick = { handleFirstMediaAction(componentData, actionHandler) }
            ),
            content = PlaybackContent(
                PlaybackBrush.Value(PlaybackColor.Value(color))
            )
        )

    /**
     * Starts the text column 8f from the media column. The tag and title are dropped when their
     * configuration builders return null. The zero-size vertical spacer with Fill sizing sits
     * between the title and the body, which comes last.
     */
    @Composable
    internal fun inlineContent(componentData: CardComponentData): CardDimens = CardDimens(
        rootView = PlaybackRootView(
            style = PlaybackStyle(
                background = PlaybackBackground.Empty,
                padding = PlaybackPadding(start = 8f)
            )
        ),
        elements = listOfNotNull(
            tagLabelConfiguration(
                tag(componentData.data as ComponentDetail.Card.Content),
                themeConfiguration,
                PlaybackPadding(bottom = 0f)
            )?.let {
                // Present only when tagLabelConfiguration returns a label, with zero bottom
                // padding.
                element(it)
            },
            primaryTextConfiguration(
                title(componentData.data as ComponentDetail.Card.Content),
                themeConfiguration,
                themeConfiguration.typography(LocalWindowWidthSizeClass.current).cardTitle,
                accessibilityLabel = "REGULAR_INLINE_CARD_TITLE"
            )?.let {
                // Present only when primaryTextConfiguration returns a label for the title. The
                // title uses the cardTitle style for the current width class.
                element(it)
            },
            element(data = SpacerElement(PlaybackLayout.VERTICAL, 0), sizing = PlaybackSizing.Fill),
            container(
                data = bodyConfiguration(
                    componentData = componentData,
                    overflowMenuConfigurationFactory = overflowMenuConfigurationFactory,
                    themeConfiguration = themeConfiguration,
                    overflowPadding = PlaybackPadding(0f),
                    timestampPadding = PlaybackPadding(0f)
                )
            )
        )
    )

    /**
     * Shows the thumbnail at a fixed height of 147f. The ratio comes from the media's aspectRatio,
     * or AspectRatio.Preset.Fallback when that is null. data must be both a
     * ComponentDetail.Card.Standard and a Content, or a cast throws.
     */
    @Composable
    internal fun inlineMedia(componentData: CardComponentData): CardDimens = CardDimens(
        rootView = inlineThumbnail(),
        layout = PlaybackLayout.OVERLAY,
        elements = listOfNotNull(
            element(
                data = thumbnailConfiguration(
                    thumbnail(componentData.data as ComponentDetail.Card.Content),
                    PlaybackBackground.Ratio.FixedHeight(
                        PlaybackHeight(147f),
                        (componentData.data as ComponentDetail.Card.Standard).media.aspectRatio
                            ?: AspectRatio.Preset.Fallback
                    )
                )
            ),
            duration(componentData.data as ComponentDetail.Card.Content)?.let {
                // The optional duration badge is aligned to the bottom start of the thumbnail and
                // inset 4f from the start and bottom edges.
                element(
                    data = durationBadgeConfiguration(
                        it,
                        themeConfiguration,
                        PlaybackPadding(start = 4f, bottom = 4f)
                    ), alignment = PlaybackAlignment.BOTTOM_START
                )
            }
        ),
    )

    /**
     * Root view of the media column, which applies the default thumbnail modifier. It reads no
     * composition state, so it is not marked composable.
     */
    internal fun inlineThumbnail(): PlaybackRootView = PlaybackRootView(
        accessibility = PlaybackAccessibility(label = "inlineCardThumbnail"),
        content = PlaybackContent(
            modifiers = listOf(DefaultModifiers.thumbnail())
        )
    )
}
