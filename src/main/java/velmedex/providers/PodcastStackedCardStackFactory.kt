/*
 * Builds the layout tree for a stacked podcast card. A blurred, cropped copy of the podcast image
 * fills the card, a gradient tint sits on it, and a vertical column of cover art, text and
 * listen-platform buttons is placed over both. createCardStack is the entry point. Each private
 * helper returns a CardDimens or ImageComponent, which its caller wraps with placeable or
 * containerPlaceable. Platform interactions after the first three move into an overflow menu,
 * whose icon switches on remembered expanded state, so the composable helpers must run inside
 * composition.
 */
package velmedex.providers

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.unit.dp
import builders.description
import builders.dispatchInteraction
import builders.image
import builders.interactionIcon
import builders.listenLabel
import builders.title
import button.PlatformButton
import component.CardComponent
import component.CardComponentData
import component.descriptionData
import component.imageData
import component.listenPlatformData
import component.titleData
import container.CardDimens
import container.Placeable
import container.containerPlaceable
import container.placeable
import design.BackgroundFill
import design.ColorValue
import design.Dimension
import design.Effect
import design.ImageScale
import design.LayoutAlignment
import design.Orientation
import design.Placement
import design.Semantics
import design.SizeSpec
import design.Spacing
import design.WidthRange
import interaction.Interaction
import mapping.toOverflowItem
import media.ImageComponent
import overflow.OverflowIcon
import resources.ImageResourceIdProvider
import shapes.CardShapes
import style.BackgroundStyle
import style.ImageResource
import style.LayoutStyle
import style.PlaybackRootView
import theme.ThemeConfiguration
import ui.Drawables

/**
 * The theme colors and the image resource provider are shared by every node built here, and
 * actionHandler is passed on unchanged to each platform button's click dispatch.
 */
internal class PodcastStackedCardStackFactory(
    private val themeConfiguration: ThemeConfiguration,
    private val imageResourceIdProvider: ImageResourceIdProvider,
    private val overflowMenuConfigurationFactory: OverflowMenuConfigurationFactory,
    private val actionHandler: (Any?) -> Unit
) {
    @Composable
    fun createCardStack(
        componentData: CardComponentData<CardComponent.Detail.Podcast>
    ): CardDimens {
        // The shared container style is copied with only its background replaced, so the corner
        // clip is added without losing the other container settings. The three children share one
        // OVERLAY box, listed as blurred backdrop, gradient tint, then foreground content.
        return CardDimens(
            layout = SharedStyles.cardContainer("podcastStackedCardContainer")
                .copy(background = BackgroundStyle(effects = listOf(CardShapes.cornerClip()))),
            orientation = Orientation.OVERLAY,
            content = listOf(
                placeable(
                    content = backgroundImage(componentData),
                    placement = Placement.MatchParent,
                ),
                createGradientOverlay(),
                containerPlaceable(
                    content = podcastContent(componentData)
                )
            )
        )
    }

    private fun createGradientOverlay(): Placeable {
        // Both gradient stops come from the one theme color and differ only in alpha (0.5 to 0.9).
        // Changing cardGradient therefore recolours both ends together. This helper holds no
        // state, so it is not marked composable.
        val webColors = themeConfiguration.colors.cardGradient
        return placeable(
            content = PlaybackRootView(
                LayoutStyle(SizeSpec.Fill),
                BackgroundStyle(
                    BackgroundFill.Gradient(
                        listOf(
                            ColorValue.Fixed(webColors.copy(alpha = 0.5f)),
                            ColorValue.Fixed(webColors.copy(alpha = 0.9f))
                        )
                    )
                ),
                semantics = Semantics("podcastStackedCardGradient")
            ),
            placement = Placement.MatchParent,
        )
    }

    /**
     * It uses the same imageData as the cover. Fill with Crop makes the picture cover the whole
     * card even when the aspect ratios differ, and the 40f blur turns it into a backdrop rather
     * than a second copy of the art.
     */
    @Composable
    private fun backgroundImage(cardComponentData: CardComponentData<CardComponent.Detail.Podcast>): ImageComponent {
        val imageData = cardComponentData.detail.imageData()
        return image(
            imageData = imageData,
            imageResizingStrategy = SizeSpec.Fill,
            imageRatioStrategy = ImageScale.Crop,
            imageResourceIdProvider = imageResourceIdProvider,
            clipConfiguration = listOf(Effect.Blur(40f)),
            testTag = "podcastStackedBackgroundImage"
        )
    }

    /**
     * The cover, the text block and the platform row are stacked top to bottom in that order. The
     * column fills the width but leaves 45f at its end.
     */
    @Composable
    private fun podcastContent(cardComponentData: CardComponentData<CardComponent.Detail.Podcast>): CardDimens {
        return CardDimens(
            layout = PlaybackRootView(
                LayoutStyle(SizeSpec.FillWidth(), Spacing(end = 45f))
            ),
            orientation = Orientation.VERTICAL,
            content = listOf(
                placeable(
                    content = podcastCoverImage(cardComponentData),
                    alignment = LayoutAlignment.CENTER,
                ),
                containerPlaceable(
                    content = podcastTextContent(cardComponentData)
                ),
                containerPlaceable(
                    content = podcastListenPlatformsContent(cardComponentData)
                )
            )
        )
    }

    /**
     * The cover is pinned to 160 by 160 with Fit, so the whole artwork stays visible inside that
     * square instead of being cropped like the backdrop. The themed shadow color comes from
     * imageShadow.
     */
    @Composable
    private fun podcastCoverImage(cardComponentData: CardComponentData<CardComponent.Detail.Podcast>): ImageComponent {
        val imageData = cardComponentData.detail.imageData()
        return image(
            imageData = imageData,
            imageResizingStrategy = SizeSpec.Fixed(Dimension(160f), Dimension(160f)),
            imageRatioStrategy = ImageScale.Fit,
            imageResourceIdProvider = imageResourceIdProvider,
            clipConfiguration = listOf(
                CardShapes.cornerClip(),
                Effect.Shadow(25, 5, ColorValue.Fixed(themeConfiguration.colors.imageShadow))
            ),
            testTag = "podcastStackedCoverImage"
        )
    }

    /**
     * Only the detail is passed on, typed as Textual, so the text builders never depend on the
     * podcast-specific fields.
     */
    @Composable
    private fun podcastTextContent(cardComponentData: CardComponentData<CardComponent.Detail.Podcast>): CardDimens {
        return CardDimens(
            layout = PlaybackRootView(
                LayoutStyle(SizeSpec.FillWidth(), Spacing(16f, 16f, 45f))
            ),
            orientation = Orientation.VERTICAL,
            content = createTextPlaceableContent(cardComponentData.detail)
        )
    }

    /**
     * Each builder returns a nullable result, and listOfNotNull drops any missing piece. For
     * example, if description gives null, the column holds just the title and the listen label.
     */
    @Composable
    private fun createTextPlaceableContent(contentData: CardComponent.Detail.Textual): List<Placeable> = listOfNotNull(
        title(
            titleData = contentData.titleData(),
            themeConfig = themeConfiguration,
            paddingConfig = Spacing(bottom = 8f),
            testTag = "podcastStackedTitleText"
        )?.let { placeable(it) },
        description(
            descriptionData = contentData.descriptionData(),
            themeConfig = themeConfiguration,
            paddingConfig = Spacing(bottom = 8f),
            testTag = "podcastStackedDescriptionText"
        )?.let { placeable(it) },
        listenLabel(
            themeConfig = themeConfiguration,
            paddingConfig = Spacing(end = 20f),
            testTag = "podcastStackedListenText"
        )?.let { placeable(it) }
    )

    @Composable
    private fun podcastListenPlatformsContent(cardComponentData: CardComponentData<CardComponent.Detail.Podcast>): CardDimens {
        // Null platform data, or null items, falls back to an empty list. Entries that are not
        // Interaction are filtered out before the split, so they are neither shown nor counted
        // toward the three visible slots.
        val listenPlatformItems =
            cardComponentData.detail.listenPlatformData()?.items?.filterIsInstance<Interaction>() ?: emptyList()
        // The first three platforms are shown as buttons, the rest go into the overflow menu
        val visibleItems = listenPlatformItems.take(3)
        // With 5 interactions, 3 become buttons and 2 go to overflow. With 2, both are buttons,
        // the overflow list is empty, renderPodcastOverflow returns null, and listOfNotNull leaves
        // only the button row.
        val overflowItemsList = listenPlatformItems.drop(3)

        // The button group gets Placement.Weighted so it takes the width the overflow control
        // leaves free. The row is centred on its main axis.
        return CardDimens(
            layout = PlaybackRootView(
                LayoutStyle(SizeSpec.FillWidth(), Spacing(16f, 16f, 8f, 16f))
            ),
            orientation = Orientation.HORIZONTAL,
            mainAxisArrangement = LayoutAlignment.CENTER,
            content = listOfNotNull(
                containerPlaceable(
                    content = podcastListenPlatformsButtons(
                        listenPlatformItems = visibleItems,
                        cardComponentData = cardComponentData
                    ),
                    placement = Placement.Weighted,
                ),
                renderPodcastOverflow(cardComponentData, overflowItemsList)
            )
        )
    }

    /**
     * The position index is forwarded so that spacing can depend on where a button sits in the
     * row.
     */
    @Composable
    private fun podcastListenPlatformsButtons(
        listenPlatformItems: List<Interaction>,
        cardComponentData: CardComponentData<CardComponent.Detail.Podcast>
    ): CardDimens {
        return CardDimens(
            layout = PlaybackRootView(
                LayoutStyle(SizeSpec.FillWidth())
            ),
            orientation = Orientation.HORIZONTAL,
            content = listenPlatformItems.mapIndexed { i, it ->
                placeable(
                    content = createPlatformButton(
                        index = i,
                        interaction = it,
                        cardComponentData = cardComponentData
                    ),
                )
            }
        )
    }

    @Composable
    private fun createPlatformButton(
        index: Int,
        interaction: Interaction,
        cardComponentData: CardComponentData<CardComponent.Detail.Podcast>
    ): PlatformButton {
        // Buttons may size themselves between 52 and 100 dp wide. Only the first button has no
        // start padding, so gaps of 4f appear only between neighbours. Each click sends this
        // card's data and its own interaction to actionHandler through dispatchInteraction.
        return interactionIcon(
            data = interaction,
            sizeConfig = SizeSpec.Wrap(WidthRange(52.dp, 100.dp)),
            paddingConfig = Spacing(start = if (index == 0) 0f else 4f),
            themeConfig = themeConfiguration,
            imageResourceIdProvider = imageResourceIdProvider,
            testTag = "podcastStackedPlatformButtons",
            onClick = {
                dispatchInteraction(cardComponentData, interaction, actionHandler)
            }
        )
    }

    @Composable
    @Suppress("CyclomaticComplexMethod")
    private fun renderPodcastOverflow(
            cardComponentData: CardComponentData<CardComponent.Detail.Podcast>,
            overflowItems: List<Interaction>
    ): Placeable? {
        // With nothing to hide, no overflow control is built at all, and the caller's
        // listOfNotNull drops the slot.
        if (overflowItems.isEmpty()) return null

        // This remembered flag is the only state in the factory. onIconToggle below writes it, and
        // the resulting recomposition picks the icon.
        var isExpanded by remember { mutableStateOf(false) }
        // When expanded, the close icon is shown; otherwise the overflow icon is shown.
        val icon = if (isExpanded) Drawables.ic_close_small else Drawables.icon_overflow_menu
        // The placeholder image id is looked up by name on each composition and handed to the menu
        // factory along with the items.
        val platformPlaceholderId = imageResourceIdProvider.getResourceId(PODCAST_PLATFORM_PLACEHOLDER)

        // The menu factory may return null, in which case the OVERLAY box is still placed but has
        // no children.
        return containerPlaceable(
            content = CardDimens(
                layout = PlaybackRootView(
                    LayoutStyle(SizeSpec.Wrap(), Spacing(start = 4f))
                ),
                orientation = Orientation.OVERLAY,
                content = listOfNotNull(
                    overflowMenuConfigurationFactory.create(
                        data = cardComponentData,
                        overflowItems = overflowItems.map { it.toOverflowItem() },
                        overflowIcon = createOverflowIcon(
                            iconRes = icon,
                        ),
                        placeholderId = platformPlaceholderId,
                        onIconToggle = {
                            isExpanded = it
                        },
                    )?.let { placeable(it) }
                )
            ),
            alignment = LayoutAlignment.CENTER,
        )
    }

    /**
     * It is a plain function because it only reads theme colors. The caller decides which drawable
     * id it gets.
     */
    private fun createOverflowIcon(iconRes: Int): OverflowIcon {
        // A fixed 32 by 32 box with 8f inner padding on each side leaves 16 for the glyph.
        // RoundedPercent(100) rounds the corners fully, which on this square gives a circle.
        return OverflowIcon(
            container = PlaybackRootView(
                LayoutStyle(
                    SizeSpec.Fixed(Dimension(32f), Dimension(32f)),
                    innerPadding = Spacing(8f)
                ),
                BackgroundStyle(
                    BackgroundFill.Solid(ColorValue.Fixed(themeConfiguration.colors.overflowButtonBackground)),
                    listOf(Effect.Clip.RoundedPercent(100))
                )
            ),
            icon = ImageResource(
                iconResourceId = iconRes,
                tint = ColorValue.Fixed(themeConfiguration.colors.overflowButtonIcon)
            )
        )
    }

    private companion object {
        /**
         * The name key passed to getResourceId for the overflow menu's platform placeholder image.
         */
        private const val PODCAST_PLATFORM_PLACEHOLDER = "icon_podcast_platform_placeholder"
    }
}
