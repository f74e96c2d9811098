/*
 * Renders a card header's primary paragraph and optional secondary paragraph, either side by side
 * in a Row or stacked in a Column. renderHeader takes the header's first click interaction and
 * decides where the click lives: in the horizontal layout it goes on the whole row, and in the
 * vertical layout only on the primary paragraph. headerParagraphs draws the paragraphs and turns a
 * click into a CardAction.ClickEvent carrying the interaction's action and payload.
 */
package com.evtetec.cuento.compose.velmedex.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import com.evtetec.cuento.compose.velmedex.components.paragraph.CuentoParagraph
import com.evtetec.cuento.compose.helper.thenIfNotNull
import com.evtetec.model.core.CardHeader
import com.evtetec.model.core.Interaction
import com.evtetec.practical.provider.TextStyleProvider
import com.evtetec.prism.card.CardAction
import com.evtetec.prism.cards.ui.helper.ImageResourceIdProvider

/**
 * The passed modifier reaches both paragraphs, but only the primary one adds the end padding, the
 * optional click and the "electionHeader" test tag.
 */
@Composable
private fun headerParagraphs(
    header: CardHeader,
    interaction: Interaction.Click?,
    onClick: (CardAction.ClickEvent) -> Unit,
    textStyleProvider: TextStyleProvider,
    imageResourceIdProvider: ImageResourceIdProvider,
    modifier: Modifier = Modifier
) {
    CuentoParagraph(
        paragraph = header.primaryParagraph,
        textStyleProvider = textStyleProvider,
        imageResourceIdProvider = imageResourceIdProvider,
        modifier = modifier
            .padding(end = 4.dp)
            .thenIfNotNull(interaction) {
                // Inside this lambda, it is the Interaction.Click, so its action and payload feed
                // the click event.
                Modifier
                    .clickable(
                        onClick = { onClick(CardAction.ClickEvent(it.action, it.payload)) }
                    )
            }.testTag("electionHeader")
    )
    // The secondary paragraph is optional; when it is null, only the primary paragraph is drawn.
    header.secondaryParagraph?.let {
        CuentoParagraph(
            paragraph = it,
            textStyleProvider = textStyleProvider,
            imageResourceIdProvider = imageResourceIdProvider,
            modifier = modifier
        )
    }
}

@Composable
fun renderHeader(
    header: CardHeader,
    textStyleProvider: TextStyleProvider,
    imageResourceIdProvider: ImageResourceIdProvider,
    textsAlignmentHorizontal: Boolean = true,
    onClick: (CardAction.ClickEvent) -> Unit
) {
    // Only the first Click interaction counts, and other interaction types are skipped; an empty
    // list or one with no clicks gives null, so nothing is made clickable.
    val interaction = header.interactions.filterIsInstance<Interaction.Click>().firstOrNull()

    if (textsAlignmentHorizontal) {
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
            modifier = Modifier
                .thenIfNotNull(interaction) {
                    Modifier
                        .clickable(
                            onClick = { onClick(CardAction.ClickEvent(it.action, it.payload)) }
                        )
                }
        ) {
            // The row itself handles the click, so the paragraphs get no interaction.
            headerParagraphs(
                header = header,
                interaction = null,
                onClick = { },
                textStyleProvider = textStyleProvider,
                imageResourceIdProvider = imageResourceIdProvider,
                modifier = Modifier.align(Alignment.CenterVertically)
            )
        }
    } else {
        // Here the interaction and callback go down to headerParagraphs, so only the primary
        // paragraph reacts to taps; the secondary paragraph keeps the default Modifier and does
        // not.
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            headerParagraphs(
                header = header,
                interaction = interaction,
                onClick = onClick,
                textStyleProvider = textStyleProvider,
                imageResourceIdProvider = imageResourceIdProvider,
            )
        }
    }
}
