/*
 * Builds the end card shown for a video: the thumbnail as a cropped background, a gradient over
 * it, and the title, description and a link button anchored at the bottom. provideStyle assembles
 * the overlay stack and calls bottomContent for the text column. Both cast the card data to
 * VideoData, so any other data type fails with a ClassCastException. Every piece except the
 * gradient is optional, and missing pieces are dropped rather than drawn empty. Button clicks go
 * to the action handler given in the constructor.
 */
package velmedex.providers

import android.net.Uri
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.home.modules.ThemeConfiguration
import buttons.ButtonComponent
import cards.CardAction
import cards.CardComponent2
import cards.CardComponentData
import cards.videoDescription
import cards.videoLink
import cards.videoThumbnail
import cards.videoTitle
import cardstyles.CardStyleProvider
import containers.CardDimens
import containers.asComponentItem
import containers.asContainerItem
import content.AspectRatio
import design.Background
import design.ColorProvider
import design.ContentAlignment
import design.ContentScaling
import design.Dimension
import design.IconDimension
import design.Padding
import design.Shape
import design.Size
import design.StackDirection
import design.StyleComponent
import icons.IconComponent
import media.MediaComponent
import media.MediaContent
import media.MediaStyle
import modifiers.Appearance
import modifiers.ClickableModifier
import modifiers.IconContent
import modifiers.LayoutModifier
import modifiers.ModifierConfiguration
import text.FontProvider
import text.TextAttribute
import text.TextComponent
import text.TextContent
import text.TextStyleConfiguration
import ui.R as uiR

/**
 * Every colour and font comes from themeConfiguration except the white used for the title and
 * description. actionHandler receives only the button's link click.
 */
class VerticalVideoEndCardStackProvider (
        private val themeConfiguration: ThemeConfiguration,
        private val actionHandler: (CardAction) -> Unit
) : CardStyleProvider {

    @Composable
	override fun provideStyle(componentData: CardComponentData): CardDimens {
        val data = componentData.data as CardComponent2.Data.VideoData
        val thumbnailRes = data.videoThumbnail()
        // Falls back to the default preset when the card has no image format, so the media and the
        // outer card still share one ratio.
        val thumbnailAspectRatio = data.imageFormat?.aspectRatio ?: AspectRatio.Preset.Default

        // With no thumbnail this stays null, and listOfNotNull below leaves the stack with only
        // the gradient and the bottom content.
        val mediaBackground = thumbnailRes?.let {
            MediaComponent(
                modifier = LayoutModifier(size = Size.Relative.Ratio(thumbnailAspectRatio)),
                content = MediaContent(
                    it,
                    MediaStyle(scaling = ContentScaling.Crop, isCropped = true)
                )
            )
        }

        // Gradient from transparent to the theme colour, drawn over the media
        val gradientOverlay = ModifierConfiguration(
            layout = LayoutModifier(size = Size.Fill),
            appearance = Appearance(
                background = Background.Gradient(
                    listOf(
                        ColorProvider.Fixed(Color.Transparent),
                        ColorProvider.Fixed(themeConfiguration.colors.overlay.copy(alpha = 0.5f)),
                        ColorProvider.Fixed(themeConfiguration.colors.overlayEnd)
                    ),
                    90f
                )
            )
        )

        // Sizing the card by the thumbnail's ratio keeps the gradient, which fills its parent, the
        // same shape as the media.
        val videoEndCard = ModifierConfiguration(layout = LayoutModifier(size = Size.Relative.Ratio(thumbnailAspectRatio)))

        // Children are listed with the media first and the bottom content last, so the text and
        // button come after the gradient in the overlay.
        return CardDimens(
				background = videoEndCard,
				direction = StackDirection.OVERLAY,
				content = listOfNotNull(
                        mediaBackground?.asComponentItem(),
                        gradientOverlay.asComponentItem(),
                        bottomContent(componentData).asContainerItem(ContentAlignment.BOTTOM_CENTER)
            )
        )
    }

    @Composable
    private fun bottomContent(componentData: CardComponentData): CardDimens {
        val data = componentData.data as CardComponent2.Data.VideoData
        // Title, description and link are each optional. Each null one is left out of the column,
        // and with all three missing the column is empty.
        val titleText: String? = data.videoTitle()?.text
        val descriptionText: String? = data.videoDescription()?.text
        // The link supplies both the button label and the URL. The label falls back to an empty
        // string when the title is null, while the Link action still receives the null title.
        val link = data.videoLink()

        val title = titleText?.let {
            TextComponent(
                contentProvider = TextContent(it),
                style = TextStyleConfiguration(
                    textColorProvider = ColorProvider.Fixed(Color.White),
                    fontProvider = FontProvider.Style(themeConfiguration.typography.title),
                ),
            )
        }

        val description = descriptionText?.let {
            TextComponent(
                modifierProvider = ModifierConfiguration(layout = LayoutModifier(padding = Padding(end = 6f))),
                contentProvider = TextContent(it),
                style = TextStyleConfiguration(
                    textColorProvider = ColorProvider.Fixed(Color.White),
                    fontProvider = FontProvider.Style(themeConfiguration.typography.description),
                ),
            )
        }

        // The button is bounded to 180 by 40 dp, with end padding 24, bottom padding 32 and inner
        // padding 12. It shows the link title centred, with a 22 by 22 arrow icon aligned to its
        // right.
        val linkText: ButtonComponent? = link?.let {

            // The click forwards a Link action only when the link's action, destination and url
            // are all non-null; otherwise tapping does nothing. The interaction source is
            // remembered so it survives recomposition.
            ButtonComponent(
                modifierProvider = ModifierConfiguration(
                    layout = LayoutModifier(
                        size = Size.Bounded(Dimension(180.dp), Dimension(40.dp)),
                        padding = Padding(end = 24f, bottom = 32f),
                        innerPadding = Padding(12f),
                    ),
                    appearance = Appearance(
                        background = Background.Solid(ColorProvider.Fixed(themeConfiguration.colors.buttonBackground)),
                        shapes = listOf(Shape.Rounded.Corners(6)),
                    ),
                    clickable = ClickableModifier(
                        interactionSource = remember { MutableInteractionSource() },
                        onClick = {
                            link.action
                                ?.destination
                                ?.url
                                ?.let { url ->
                                    actionHandler(
                                        CardAction(
                                            CardAction.Link(link.title, Uri.parse(url)),
                                            source = componentData
                                        )
                                    )
                                }
                        },
                    ),
                ),

                    titleProvider = TextComponent(
                    contentProvider = TextContent(link.title ?: ""),
                    style = TextStyleConfiguration(
                            textColorProvider = ColorProvider.Fixed(themeConfiguration.colors.buttonContent),
                        fontProvider = FontProvider.Style(themeConfiguration.typography.button),
                        styleProvider = listOf(TextAttribute.Align(TextAlign.Center)),
                        ),
                        localStyleComponent = StyleComponent(""),
                    ),

                    trailingComponentProvider = LayoutModifier(
                        size = Size.Fixed(
                            IconDimension(22f), IconDimension(22f)
                        ),
                        padding = Padding(start = 4f)
                    )
                        .let { ModifierConfiguration(layout = it) }
                        .let {
                            // The arrow is tinted with the same buttonContent colour as the label,
                            // so both follow the theme together.
                            IconComponent(
                                modifierProvider = it, iconProvider = IconContent(
                                    resourceId = uiR.drawable.icon_arrow_right,
                                    tintProvider = ColorProvider.Fixed(themeConfiguration.colors.buttonContent)
                                )
                            )
                        },
                    trailingComponentMatcher = ContentAlignment.RIGHT
            )
        }

		// The column is pinned to the bottom centre of the card, and each of its items is centred
		// within it.
		return CardDimens(
            direction = StackDirection.VERTICAL,
            alignment = ContentAlignment.BOTTOM_CENTER,
            content = listOfNotNull(
                if (title != null) {
                    title.asComponentItem(
                        alignment = ContentAlignment.CENTER,
                    )
                } else null,
                if (description != null) {
                    description.asComponentItem(
                        alignment = ContentAlignment.CENTER,
                    )
                } else null,
                if (linkText != null) {
                    linkText.asComponentItem(
                        alignment = ContentAlignment.CENTER,
                    )
                } else null,
            )
        )
    }
}
