/*
 * Renders a regular content card in stacked form: a thumbnail above a column holding the title,
 * the metadata tags, up to two detail tags and an inline action button. The binder reads the style
 * and colors from the theme and passes them, with the component data and the action handler, down
 * to the bottom content composable. Taps on the card or its thumbnail report one click event built
 * from the card's primary text and tap action. The inline button reports another, built from the
 * first action item's type and URL. Every click reaches the same handler as a CardAction that
 * carries the component data.
 */
package com.evtetec.prism.cards.compose.ui

import android.net.Uri
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import com.evtetec.cuento.compose.components.CuentoCard
import com.evtetec.cuento.compose.components.CuentoText
import com.evtetec.cuento.compose.theme.prinotia.PrinoTiaTheme2
import com.evtetec.ui.image.compose.defaultImageOptions
import com.evtetec.cuento.compose.theme.prinotia.StackedCardColorScheme
import com.evtetec.cuento.compose.theme.prinotia.StackedComponentStyle
import com.evtetec.cuento.compose.theme.components.applyContainerStyle
import com.evtetec.prism.card.CardAction
import com.evtetec.prism.card.ComponentData
import com.evtetec.prism.card.ComponentDetail
import com.evtetec.prism.cards.compose.ui.components.InlineActionButton
import com.evtetec.prism.cards.ui.helper.metadataTagsText

/**
 * Draws everything below the thumbnail; style and colors come from the caller, so this composable
 * reads no theme itself.
 */
@Composable
fun RegularStackedBottomContent(
    componentData: ComponentData<ComponentDetail.Content2.Regular>,
    stackedComponentStyle: StackedComponentStyle,
    stackedCardColorScheme: StackedCardColorScheme,
    actionHandler: (CardAction) -> Unit,
) {
    Column(
        modifier = Modifier.applyContainerStyle(stackedComponentStyle.containerStyle),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // The title spans the full width and takes its padding from its own text style, so
        // changing that style also moves the title.
        CuentoText(
            text = componentData.detail.primaryText,
            modifier =
            Modifier
                .fillMaxWidth()
                .padding(stackedComponentStyle.titleTextStyle.padding)
                .testTag("stackedCardTitle"),
            textStyle = stackedComponentStyle.titleTextStyle,
            color = stackedCardColorScheme.titleColor,
        )

        // Sits 4dp below the title with no width modifier, so it is only as wide as its text.
        CuentoText(
            text = componentData.detail.metadataTagsText(),
            modifier = Modifier
                .padding(top = 4.dp)
                .testTag("stackedCardMetadataTags"),
            textStyle = stackedComponentStyle.metadataTagsTextStyle,
            color = stackedCardColorScheme.metadataTagsColor,
        )

        Row(
            modifier = Modifier,
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Bottom,
        ) {
            // In Regular card, detail tags are presented in a column below the title and
            // metadata tags.
            val inlineActionData = componentData.detail.inlineActionData()
            Column(
                modifier = Modifier
                    .testTag("stackedCardMetadataDetailTags"),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // Only the first two detail tags are shown and any further ones are dropped; with
                // detailTags of ["A"], this line gets "A" and the next gets null.
                MetadataDetailTagText(
                    text = componentData.detail.detailTags.firstOrNull(),
                    stackedComponentStyle = stackedComponentStyle,
                    stackedCardColorScheme = stackedCardColorScheme,
                    modifier = Modifier.testTag("stackedCardSubtitle2"),
                )

                MetadataDetailTagText(
                    text = componentData.detail.detailTags.elementAtOrNull(1),
                    stackedComponentStyle = stackedComponentStyle,
                    stackedCardColorScheme = stackedCardColorScheme,
                    modifier = Modifier.testTag("stackedCardSubtitle3"),
                )
            }
            // Weighted at 1f, the spacer takes whatever width the row leaves after the tags and
            // the button, so the button sits after that gap.
            Spacer(
                Modifier
                    .weight(1f),
            )
            // inlineActionData may be null.
            InlineActionButton(
                inlineActionData,
                Modifier
                    .testTag("stackedCardInlineButton")
                    .padding(top = 12.dp),
            ) {
                // The type and URL come from the action item captured during composition, read
                // through safe calls.
                val eventType = inlineActionData?.type
                val eventUri = Uri.parse(inlineActionData?.url)
                actionHandler(
                    CardAction(
                        CardAction.ClickEvent(
                            eventType,
                            eventUri,
                        ),
                        componentData,
                    ),
                )
            }
        }
    }
}

/**
 * The caller's modifier comes first and the 4dp top and end padding is added after it, so each tag
 * keeps its test tag and gains the same spacing.
 */
@Composable
fun MetadataDetailTagText(
    text: String?,
    stackedComponentStyle: StackedComponentStyle,
    stackedCardColorScheme: StackedCardColorScheme,
    modifier: Modifier = Modifier,
) = CuentoText(
    text = text,
    modifier = modifier.padding(top = 4.dp, end = 4.dp),
    textStyle = stackedComponentStyle.detailTagTextStyle,
    color = stackedCardColorScheme.detailTagTextColor,
)

// First item of the card's action, if any.
private fun ComponentDetail.Content2.Regular.inlineActionData() = action?.items?.firstOrNull()

/** Lays out a regular card stacked: its thumbnail above its title, tags and inline action; taps go to [actionHandler]. */
class RegularStackedComponentBinder(
    private val actionHandler: (CardAction) -> Unit,
) : com.evtetec.prism.cards.compose.ComponentBinder2<ComponentDetail.Content2.Regular> {
    // The theme is read on each composition, and one tap lambda is built and shared by the card
    // and its thumbnail.
    @Composable
    override fun Bind(componentData: ComponentData<ComponentDetail.Content2.Regular>) {
        val regular = componentData.detail
        val style = PrinoTiaTheme2.styles.stackedComponent
        val colors = PrinoTiaTheme2.colorScheme.stackedCard
        // The primary text fills the same ClickEvent position that the inline button fills with
        // the action item's type, and the card's tap action fills the second position.
        val tap = { actionHandler(CardAction(CardAction.ClickEvent(regular.primaryText, regular.tapAction), componentData)) }
        CuentoCard(Modifier.fillMaxWidth().testTag("regularStackedCardParent"), onClick = tap) {
            // The thumbnail gets the same tap, so a tap on the image reports the same event as a
            // tap anywhere else on the card.
            StackedThumbnail(Modifier.testTag("stackedCardThumbnail"), regular.thumbnail, regular.primaryText, colors, style.thumbnail, defaultImageOptions(), tap)
            // The bottom content gets the raw handler rather than the tap lambda, so the inline
            // button can report its own event.
            RegularStackedBottomContent(componentData, style, colors, actionHandler)
        }
    }
}
