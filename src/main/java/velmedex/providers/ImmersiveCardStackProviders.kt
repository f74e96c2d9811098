/*
 * Builds the layers and text labels of an immersive card. The thumbnail and the gradient use the
 * same fill-width box at the immersive aspect ratio, so the gradient has the thumbnail's exact
 * size. The title and subtitle labels use the theme's light colours and cap their line counts.
 * ImmersiveVideoCardStackConfigurationFactory places the two layers and a content column holding
 * the two labels in an overlay stack.
 */
package velmedex.providers

import androidx.compose.runtime.Composable
import component.CardComponentData
import component.ComponentDetail
import component.thumbnail
import design.PlaybackAccessibility
import design.PlaybackBackground
import design.PlaybackBrush
import design.PlaybackColor
import design.PlaybackPadding
import label.LabelComponent
import label.LabelFont
import app.label.LabelOverflow
import app.label.LabelStyleConfiguration
import label.LabelText
import media.ComponentConfiguration
import media.MediaConfiguration
import model.AspectRatio
import theme.ThemeConfiguration
import typography.Typography
import view.PlaybackContent
import view.PlaybackRootView
import view.PlaybackStyle

/**
 * Wraps the card's thumbnail as media in a fill-width box at the immersive preset ratio.
 * componentData.data must be a ComponentDetail.Card.Content, because the unchecked `as` cast
 * throws otherwise.
 */
@Composable
internal fun immersiveThumbnailConfiguration(componentData: CardComponentData) =
    ComponentConfiguration(
        rootView = PlaybackRootView(
            style = PlaybackStyle(
                background = PlaybackBackground.Ratio.FillWidth(AspectRatio.Preset.Immersive)
            )
        ),
        accessibility = PlaybackAccessibility(label = "immersiveCardThumbnail"),
        media = MediaConfiguration(thumbnail(componentData.data as ComponentDetail.Card.Content))
    )

/**
 * Builds a gradient layer at a 90f angle with three theme colour stops in the order base,
 * highlight, midtone. It reuses the thumbnail's fill-width immersive ratio so that both layers
 * have the same size when they are overlaid.
 */
@Composable
internal fun immersiveThumbnailGradientConfiguration(themeConfiguration: ThemeConfiguration) =
    PlaybackRootView(
        style = PlaybackStyle(background = PlaybackBackground.Ratio.FillWidth(AspectRatio.Preset.Immersive)),
        content = PlaybackContent(
            brush = PlaybackBrush.Gradient(
                angle = 90f,
                colorStops = listOf(
                    PlaybackColor.Value(themeConfiguration.colors.base),
                    PlaybackColor.Value(themeConfiguration.colors.highlight),
                    PlaybackColor.Value(themeConfiguration.colors.midtone)
                )
            )
        )
    )

/**
 * Builds the title label. The caller supplies the font, so the size can follow the
 * window-dependent typography. The text uses the theme's constLight colour and is limited to three
 * lines.
 */
@Composable
internal fun primaryImmersiveLabelConfiguration(
    primaryText: String,
    themeConfiguration: ThemeConfiguration,
    textStyle: LabelFont
): LabelComponent =
    LabelComponent(
        accessibility = PlaybackAccessibility(label = "stackedCardTitle"),
        rootView = PlaybackRootView(
            style = PlaybackStyle(
                background = PlaybackBackground.Sized()
            )
        ),
        styleConfiguration = LabelStyleConfiguration(
            color = PlaybackColor.Value(themeConfiguration.colors.constLight),
            font = textStyle,
            overflow = listOf(
                LabelOverflow.Lines(
                    maxLines = 3
                )
            )
        ),
        text = LabelText(text = primaryText)
    )

/**
 * Builds the subtitle label. It takes the immersiveSubtitle style from the given typography, uses
 * the textLight colour, and allows at most two lines. A 6f end padding keeps the text away from
 * the trailing edge.
 */
@Composable
internal fun secondaryImmersiveLabelConfiguration(
    secondaryText: String,
    themeConfiguration: ThemeConfiguration,
    typography: Typography
): LabelComponent =
    LabelComponent(
        accessibility = PlaybackAccessibility(label = "stackedCardTitle"),
        rootView = PlaybackRootView(
            style = PlaybackStyle(
                background = PlaybackBackground.Sized(),
                padding = PlaybackPadding(
                    end = 6f
                )
            )
        ),
        styleConfiguration = LabelStyleConfiguration(
            color = PlaybackColor.Value(themeConfiguration.colors.textLight),
            font = LabelFont.Typography(typography.immersiveSubtitle),
            overflow = listOf(
                LabelOverflow.Lines(
                    maxLines = 2
                )
            )
        ),
        text = LabelText(text = secondaryText)
    )
