/*
 * Builds a promotional card as a tree of card elements from one CardComponentData. create resolves
 * typography for the current window width class, then stacks three layers in an overlay container:
 * an optional background image, a gradient overlay, and a left-aligned column holding an optional
 * title, subtitle and badge. Colors come from the theme configuration, while the column's width
 * and margins depend on whether the device is a tablet. Tapping anywhere on the card forwards the
 * promotion's first link item to actionHandler. create must run inside composition because it
 * reads a composition local and uses remember.
 */
package velmedex.providers

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import badge.Badge
import badge.BadgeContent
import card.CardContainer
import card.CardElement
import card.createBackgroundCard
import card.createCard
import card.createColumnCard
import component.CardAction
import component.CardComponent
import component.CardComponentData
import component.badge
import component.subtitle
import component.thumbnail
import component.title
import content.BadgeInfo
import content.Headline
import content.ImageDetails
import content.ImageResource
import content.LinkItems
import content.Thumbnail
import device.DeviceInfo
import element.PlaybackClickable
import element.PlaybackDecoration
import element.PlaybackElement
import element.PlaybackFrame
import element.PlaybackIcon
import icon.IconElement
import image.BackgroundImage
import image.ImageContent
import label.LabelElement
import app.label.LabelOverflow
import app.label.LabelStyleConfiguration
import label.LabelText
import label.LabelTextStyle
import resources.ImageResourceIdProvider
import style.Alignment
import style.Background
import style.ColorSpec
import style.ComponentSize
import style.Dimension
import style.Layout
import style.Motion
import style.Padding
import style.PlaybackAccessibility
import style.Shape
import theme.ThemeConfig
import typography.CardTypography
import windowsize.LocalWindowWidthSizeClass

/**
 * Keeps no mutable state of its own, so each create call builds a fresh element tree from the
 * injected theme, icon resource lookup, device info and click callback.
 */
class PromotionalCardFactory(
    private val themeConfiguration: ThemeConfig,
    private val abcImageResourceIdProvider: ImageResourceIdProvider,
    private val deviceInfo: DeviceInfo,
    private val actionHandler: (CardAction) -> Unit
) {
    @Composable
    fun create(componentData: CardComponentData): CardContainer {
        // typography is remembered with the width size class as its key, so it is recomputed only
        // when that class changes, not on every recomposition.
        val windowSizeClass = LocalWindowWidthSizeClass.current
        val typography = remember(windowSizeClass) {
            themeConfiguration.typography(windowSizeClass)
        }

        // Collects the overlay layers in stacking order, with the background first and the text
        // column last. Nullable entries let a missing thumbnail simply drop out when filterNotNull
        // runs below.
        val values = mutableListOf<CardElement?>()
        // The root element carries the test tag, rounded corners of RADIUS (6f, converted to the
        // Int 6) and the whole-card click. The interaction source is remembered so that it
        // survives recomposition.
        return ComponentElements.createTestTagElement(TAG).copy(
            decoration = PlaybackDecoration(
                shapes = listOf(Shape.Corner.Rounded(RADIUS.toInt()))
            ),
            clickable = PlaybackClickable(
                interactionSource = remember { MutableInteractionSource() },
                onClick = {
                    handleCardClick(componentData)
                }
            )
        ).apply {
            // When thumbnail returns null, the entry added is null and no background image
            // appears. The same content is read as a Card here and as a Promotional for the image
            // details, so it must be an instance of both types.
            values += thumbnail(componentData.content() as CardComponent.Content.Card)
                ?.let {
                    createBackgroundImage(it, (componentData.content() as CardComponent.Content.Promotional).details())
                }
            // Added unconditionally, so the gradient is present even when there is no background
            // image.
            values += createGradientOverlay()
            values += createContentColumn(componentData, typography)
        }.let {
            // OVERLAY layout draws the children on top of one another, so later entries in values
            // cover earlier ones.
            CardContainer(
                element = it,
                layout = Layout.OVERLAY,
                alignment = Alignment.CENTER,
                children = values.filterNotNull()
            )
        }
    }

    /**
     * The inner frame is sized from the details' image resource and falls back to the preset
     * Standard.Default when that is null. The outer frame fills the card.
     */
    private fun createBackgroundImage(
        thumbnail: Thumbnail,
        details: ImageDetails
    ): CardElement {
        return createBackgroundCard(
            BackgroundImage(
                element = PlaybackElement(
                    frame = PlaybackFrame(
                        size = ComponentSize.Image.Resource(
                            details.image() ?: ImageResource.Preset.Standard.Default
                        )
                    )
                ),
                frame = PlaybackFrame(
                    size = ComponentSize.Fill
                ),
                image = ImageContent(
                    thumbnail = thumbnail
                ),
                accessibility = PlaybackAccessibility(
                    identifier = TAG_BACKGROUND_IMAGE
                )
            ),
            alignment = Alignment.CENTER,
            motion = Motion.None
        )
    }

    /**
     * The gradient runs from gradientStart forced fully transparent (alpha 0) to the opaque
     * gradientEnd, with color stops at 0.1 and 0.75. Filling the whole card lets it sit over the
     * image and under the text.
     */
    private fun createGradientOverlay(): CardElement {
        return createCard(
            PlaybackElement(
                frame = PlaybackFrame(
                    size = ComponentSize.Fill
                ),
                decoration = PlaybackDecoration(
                    background = Background.Gradient(
                        listOf(
                            ColorSpec.Solid(
                                color = themeConfiguration.colors().gradientStart().copy(alpha = 0f)
                            ),
                            ColorSpec.Solid(
                                color = themeConfiguration.colors().gradientEnd()
                            )
                        ),
                        listOf(0.1f, 0.75f),
                        Offset(0.8123f, 0.498f),
                        0.8123f,
                        4.447f
                    )
                )
            )
        )
    }

    /**
     * The column's width comes from getImageSize (240 on phones, 400 on tablets), and its start
     * and top margin come from getPadding (16 or 24).
     */
    private fun createContentColumn(
        componentData: CardComponentData,
        typography: CardTypography
    ): CardElement {
        val values = mutableListOf<CardElement?>()

        return PlaybackElement(
            frame = PlaybackFrame(
                size = ComponentSize.Width(
                    width = getImageSize()
                ),
                margin = getPadding()
            )
        ).apply {
            // Title, subtitle and badge are each optional. A null from the lookup adds a null
            // entry, which filterNotNull removes, and the order of the additions fixes their
            // top-to-bottom order.
            values += title(componentData.content() as CardComponent.Content.Card)
                ?.let {
                    createTitle(it, typography)
                }
            values += subtitle(componentData.content() as CardComponent.Content.Card)
                ?.let {
                    createSubtitle(it, typography)
                }
            values += badge(componentData.content() as CardComponent.Content.Card)
                ?.let {
                    createBadge(it, typography)
                }
        }.let {
            // The vertical container is centered internally, while the wrapping column card is
            // placed at the left of the overlay.
            createColumnCard(
                CardContainer(
                    element = it,
                    layout = Layout.VERTICAL,
                    alignment = Alignment.CENTER,
                    children = values.filterNotNull()
                ),
                alignment = Alignment.LEFT
            )
        }
    }

    /**
     * Allows up to two lines, ellipsized and start-aligned, with a 4 bottom margin before the
     * subtitle.
     */
    private fun createTitle(
        headline: Headline,
        typography: CardTypography
    ): CardElement {
        return createTextComponent(
            text = headline.text(),
            color = themeConfiguration.colors().primaryText(),
            textStyle = typography.titleStyle(),
            bottomMargin = 4f,
            overflowConfigs = listOf(
                LabelOverflow.Ellipsis(maxLines = 2),
                LabelOverflow.Align(TextAlign.Start)
            )
        ).let {
            createCard(it, alignment = Alignment.LEFT)
        }
    }

    /**
     * Limited to one ellipsized line. The larger 12 bottom margin separates the subtitle from the
     * badge.
     */
    private fun createSubtitle(
        headline: Headline,
        typography: CardTypography
    ): CardElement {
        return createTextComponent(
            text = headline.text(),
            color = themeConfiguration.colors().primaryText(),
            textStyle = typography.subtitleStyle(),
            bottomMargin = 12f,
            overflowConfigs = listOf(
                LabelOverflow.Ellipsis(maxLines = 1),
                LabelOverflow.Align(TextAlign.Start)
            )
        ).let {
            createCard(it, alignment = Alignment.LEFT)
        }
    }

    /**
     * Shared by the title and subtitle builders. The only margin set is the bottom one, and the
     * label is left-aligned inside its frame.
     */
    private fun createTextComponent(
        text: String,
        color: Color,
        textStyle: TextStyle,
        bottomMargin: Float,
        overflowConfigs: List<LabelOverflow>,
    ): LabelElement {
        return LabelElement(
            frame = PlaybackElement(
                frame = PlaybackFrame(
                    margin = Padding(
                        bottom = bottomMargin
                    ),
                    alignment = Alignment.LEFT
                )
            ),
            text = LabelText(
                text = text
            ),
            configuration = LabelStyleConfiguration(
                color = ColorSpec.Solid(
                    color = color
                ),
                textStyle = LabelTextStyle.Custom(
                    value = textStyle
                ),
                overflowConfigs = overflowConfigs
            )
        )
    }

    /**
     * The icon is looked up by name through the resource id provider and the label text comes from
     * title. A null name or title becomes an empty string rather than removing the badge. The
     * badge has a fixed 130 by 30 size with 4 padding, the theme's badge background, corner radius
     * BorderRadius and the accessibility identifier BADGE_ID.
     */
    private fun createBadge(
        badgeInfo: BadgeInfo,
        typography: CardTypography
    ) = createCard(
        Badge(
            content = BadgeContent(
                icon = IconElement(
                    icon = PlaybackIcon(
                        id = abcImageResourceIdProvider.resourceId(
                            name = badgeInfo.iconName() ?: ""
                        ),
                        tint = ColorSpec.Solid(
                            color = themeConfiguration.colors().primaryText(),
                        )
                    )
                ),
                label = LabelElement(
                    frame = PlaybackElement(
                        frame = PlaybackFrame(
                            margin = Padding(
                                top = 8f
                            )
                        )
                    ),
                    text = LabelText(
                        text = badgeInfo.title ?: ""
                    ),
                    configuration = LabelStyleConfiguration(
                        color = ColorSpec.Solid(
                            color = themeConfiguration.colors().primaryText()
                        ),
                        textStyle = LabelTextStyle.Custom(
                            value = typography.badgeTextStyle()
                        ),
                        overflowConfigs = listOf(
                            LabelOverflow.Align(TextAlign.Start)
                        )
                    )
                ),
                alignment = Alignment.RIGHT
            ),
            element = PlaybackElement(
                frame = PlaybackFrame(
                    size = ComponentSize.Fixed(
                        BADGE_WIDTH,
                        BADGE_HEIGHT,
                    ),
                    padding = BADGE_PADDING
                ),
                decoration = PlaybackDecoration(
                    background = Background.Solid(
                        color = ColorSpec.Solid(
                            color = themeConfiguration.colors().badgeBackground()
                        )
                    ),
                    shapes = listOf(
                        Shape.Corner.Rounded(BorderRadius)
                    )
                ),
                accessibility = PlaybackAccessibility(
                    identifier = BADGE_ID
                )
            )
        ),
        alignment = Alignment.LEFT
    )

    /**
     * Tablets get 24 on the start and top, and other devices get 16. No end or bottom margin is
     * set.
     */
    private fun getPadding(): Padding = if (deviceInfo.isTablet()) {
        Padding(start = PADDING, top = PADDING)
    } else {
        Padding(start = PADDING_SMALL, top = PADDING_SMALL)
    }

    /**
     * Selects the content column width: 400 on tablets and 240 otherwise.
     */
    private fun getImageSize(): Dimension = if (deviceInfo.isTablet()) {
        Dimension(TABLET_IMAGE_WIDTH)
    } else {
        Dimension(PHONE_IMAGE_WIDTH)
    }

    // Opens the first link item of the promotion, if there is one.
    private fun handleCardClick(componentData: CardComponentData) {
        // Only items of type LinkItems.Item are considered, and if the promotion has none, the
        // click does nothing. A null label becomes an empty title, and the full componentData is
        // passed along with the action.
        val link = (componentData.content() as CardComponent.Content.Promotional).items()
            .filterIsInstance<LinkItems.Item>()
            .firstOrNull()

        link?.let { item ->
            actionHandler.invoke(
                CardAction(
                    content = CardAction.Content(
                        title = item.label() ?: "",
                        url = item.target()
                    ),
                    data = componentData
                )
            )
        }
    }

    /**
     * RADIUS is a Float and is converted to Int where it is used, while BorderRadius is already an
     * Int and goes straight into the badge's corner shape. Both equal 6.
     */
    private companion object {
        const val TAG = "promotionalCardContainer"
        const val BADGE_ID = "disneyStreamingBadge"
        const val TAG_BACKGROUND_IMAGE = "promotionalCardBackgroundImage"
        const val RADIUS = 6f
        const val BorderRadius = 6
        val BADGE_WIDTH = Dimension(130f)
        val BADGE_HEIGHT = Dimension(30f)
        val BADGE_PADDING = Padding(4f)
        const val PADDING_SMALL = 16f
        const val PADDING = 24f
        const val PHONE_IMAGE_WIDTH = 240f
        const val TABLET_IMAGE_WIDTH = 400f
    }
}
