package app.cards

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

import cardcolor.CardColor

import details.CardComponent2

/**
 * Returns [cardColor], or a transparent copy of it when this detail carries the
 * decoration:noBackground tag.
 */
@Composable
fun CardComponent2.cardColor(
    cardColor: CardColor
): CardColor {
    // Exact tag match; the transparent copy is reached only through that null.
    return (if (tags.contains("decoration:noBackground")) null else cardColor)
        ?: cardColor.copy(Color.Transparent)
}
