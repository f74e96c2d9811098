package com.evtetec.prism.cards.compose.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.evtetec.cuento.compose.components.CuentoText
import com.evtetec.cuento.compose.theme.components.CuentoTextStyle
import com.evtetec.cuento.compose.theme.prinotia.MediaBadgeStyle
import com.evtetec.model.core.ProjectionItem
import com.evtetec.prism.compose.cards.CardDrawables
import com.evtetec.model.core.AvailabilityBadge as AvailabilityBadgeData
import com.evtetec.prism.card.MediaBadge as MediaBadgeData
import com.evtetec.prism.card.StateBadge as StateBadgeData

/** The badge over a card's media in [color]; nothing for a card without one. */
@Composable
fun MediaBadge(modifier: Modifier, mediaBadge: MediaBadgeData, style: MediaBadgeStyle, color: Color) {
    if (mediaBadge == MediaBadgeData.None) return
    Icon(painterResource(CardDrawables.mediaBadge), contentDescription = null, modifier = modifier.size(style.size), tint = color)
}

/** The media badge of an inline card. */
@Composable
fun MediaBadgeIcon(modifier: Modifier, mediaBadge: MediaBadgeData, style: MediaBadgeStyle, color: Color) =
    MediaBadge(modifier, mediaBadge, style, color)

/** A card's state (live, upcoming, ...) in [paint] on [imageCache]; nothing for none. */
@Composable
fun StateBadge(stateBadge: StateBadgeData, imageCache: Color, paint: Color, textStyle: CuentoTextStyle) {
    if (stateBadge == StateBadgeData.NONE) return
    CuentoText(Modifier.background(imageCache).testTag("stateBadge"), stateBadge.name, textStyle, paint)
}

/** The title of a card's availability badge in [paint] on [imageCache]; nothing for a badge without a title. */
@Composable
fun AvailabilityBadge(modifier: Modifier, availBadge: AvailabilityBadgeData?, imageCache: Color, paint: Color, available: CuentoTextStyle) {
    val title = availBadge?.text?.takeIf { it.isNotBlank() } ?: return
    CuentoText(modifier.padding(8.dp).background(imageCache), title, available, paint)
}

/** The button of a card's inline action, titled as the action; nothing for a card without one. */
@Composable
fun InlineActionButton(data: ProjectionItem?, modifier: Modifier = Modifier, onClick: () -> Unit) {
    val title = data?.title ?: return
    TextButton(onClick = onClick, modifier = modifier) { Text(title) }
}
