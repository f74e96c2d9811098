/*
 * Assembles an immersive video card as an overlay of three entries: the thumbnail, a gradient
 * layer, and a content column aligned to the bottom start. The content column lists an optional
 * duration badge, title, subtitle and date, with a fixed 4f spacing before the date. Typography is
 * chosen from the current window width class and remembered for that class. A tap on the card root
 * calls dispatchPrimaryAction, which sends the first primary action to actionHandler.
 */
package velmedex.providers

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import component.CardAction
import component.CardComponentData
import component.ComponentDetail
import component.date
import component.duration
import component.subtitle
import component.title
import configurations.durationBadgeConfiguration
import design.PlaybackAccessibility
import design.PlaybackAlignment
import design.PlaybackBackground
import design.PlaybackLayout
import design.PlaybackModifier
import design.PlaybackPadding
import design.PlaybackSizing
import design.WidthRange
import label.LabelFont
import model.ActionItem
import stack.CardDimens
import stack.aligned
import stack.element
import theme.ThemeConfiguration
import typography.Typography
import view.PlaybackContent
import view.PlaybackInteraction
import view.PlaybackRootView
import view.PlaybackStyle
import windowsize.LocalWindowWidthSizeClass

/**
 * Holds the theme and the click callback that every card built by this factory shares. create and
 * immersiveContent are composable and must run inside composition.
 */
internal class ImmersiveVideoCardStackConfigurationFactory(
    private val themeConfiguration: ThemeConfiguration,
    private val actionHandler: (CardAction) -> Unit
) {
    /**
     * Sizes the card width to its intrinsic maximum and rounds the corners by 6. The elements are
     * listed in the order thumbnail, gradient, content, and the content fills the card from the
     * bottom start.
     */
    @Composable
    internal fun create(componentData: CardComponentData): CardDimens {
        // Reading the composition local subscribes this composable, so it recomposes when the
        // window width class changes.
        val windowWidthSizeClass = LocalWindowWidthSizeClass.current
        // Keyed on the width class, so the typography is rebuilt only when the class changes, for
        // example on a switch from compact to expanded width. Otherwise the remembered value is
        // reused.
        val typography = remember(windowWidthSizeClass) { themeConfiguration.typography(windowWidthSizeClass) }
        return CardDimens(
            rootView = PlaybackRootView(
                style = PlaybackStyle(background = PlaybackBackground.Sized(WidthRange(intrinsicSize = IntrinsicSize.Max))),
                content = PlaybackContent(
                    modifiers = listOf(PlaybackModifier.Shape.Rounded(6))
                ),
                interaction = PlaybackInteraction(
                    source = remember { MutableInteractionSource() },
                    onClick = { componentData.dispatchPrimaryAction() }
                ),
                accessibility = PlaybackAccessibility(label = "enhancedImmersiveCardParent")
            ),
            layout = PlaybackLayout.OVERLAY,
            elements = listOf(
                element(data = immersiveThumbnailConfiguration(componentData)),
                element(data = immersiveThumbnailGradientConfiguration(themeConfiguration)),
                aligned(
                    dimens = immersiveContent(componentData, typography),
                    alignment = PlaybackAlignment.BOTTOM_START,
                    sizing = PlaybackSizing.Fill
                )
            )
        )
    }

    /**
     * Builds the bottom text column. listOfNotNull drops any part that is absent, while the 4f
     * spacing is always kept. For example, a card that has only a title yields the title followed
     * by the spacing. Every cast requires data to be a ComponentDetail.Card.Content.
     */
    @Composable
    internal fun immersiveContent(componentData: CardComponentData, typography: Typography) =
        CardDimens(
            rootView = PlaybackRootView(
                style = PlaybackStyle(
                    background = PlaybackBackground.Empty,
                    padding = PlaybackPadding(14f, 14f, 8f, 16f)
                )
            ),
            alignment = PlaybackAlignment.BOTTOM_START,
            elements = listOfNotNull(
                duration(componentData.data as ComponentDetail.Card.Content)?.let {
                    // The badge gets a 6f bottom padding, which separates it from the title below.
                    element(
                        data = durationBadgeConfiguration(
                            it,
                            themeConfiguration,
                            PlaybackPadding(bottom = 6f)
                        )
                    )
                },
                title(componentData.data as ComponentDetail.Card.Content)?.let {
                    // The title font is immersiveTitle, taken from the width-dependent typography
                    // passed in, so it scales with the window class.
                    element(
                        primaryImmersiveLabelConfiguration(
                            primaryText = it.text,
                            themeConfiguration = themeConfiguration,
                            textStyle = LabelFont.Typography(typography.immersiveTitle)
                        )
                    )
                },
                subtitle(componentData.data as ComponentDetail.Card.Content)?.let {
                    // The subtitle gets the whole typography object and picks its own style from
                    // it.
                    element(
                        secondaryImmersiveLabelConfiguration(
                            secondaryText = it.text,
                            themeConfiguration = themeConfiguration,
                            typography = typography
                        )
                    )
                },
                SharedElements.spacing(4f),
                date(componentData.data as ComponentDetail.Card.Content)?.let {
                    // The date label is built by SharedElements from the date value and the theme.
                    element(data = SharedElements.dateLabel(it, themeConfiguration, true))
                }
            )
        )

    // Hands the card's first primary action, with the card title, to the action handler.
    fun CardComponentData.dispatchPrimaryAction() {
        // Names the receiver so that the cast below and the nested call inside let both refer to
        // the card. data must be both a ComponentDetail.Card.Standard, for its actions, and a
        // Content, for its title. If there is no Primary action, nothing is dispatched.
        val context = this

        (context.data as ComponentDetail.Card.Standard)
            .actions
            .filterIsInstance<ActionItem.Primary>()
            .firstOrNull()
            ?.let {
                // Passes the action together with the card as receiver. cardTitle is null when the
                // card has no title.
                actionHandler(
                    CardAction(
                        data = CardAction.Data(
                            cardTitle = title(context.data as ComponentDetail.Card.Content)?.text,
                            action = it.action
                        ),
                        receiver = context
                    )
                )
            }
    }
}
