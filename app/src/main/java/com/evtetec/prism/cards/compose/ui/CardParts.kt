/*
 * Composables for the parts of a stacked card: a tappable thumbnail with a tinted placeholder, the
 * detail tag line and a title tagged for tests. Each takes its colours from a
 * StackedCardColorScheme and its text styles from a style object passed in, so none of them reads
 * a theme on its own. StackedThumbnail uses imageOptions only for the placeholder tint.
 */
package com.evtetec.prism.cards.compose.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import com.evtetec.cuento.compose.components.CuentoText
import com.evtetec.cuento.compose.theme.components.CuentoTextStyle
import com.evtetec.cuento.compose.theme.prinotia.StackedCardColorScheme
import com.evtetec.cuento.compose.theme.prinotia.StackedComponentStyle
import com.evtetec.cuento.compose.theme.prinotia.ThumbnailStyle
import com.evtetec.model.core.AspectRatio as ImageRatio
import com.evtetec.model.core.ModelEntity
import com.evtetec.prism.cards.compose.helper.Thumbnail
import com.evtetec.prism.compose.cards.CardDrawables
import com.evtetec.prism.compose.cards.R
import com.evtetec.ui.image.compose.ImageOptions
import com.evtetec.ui.image.compose.ImageConfig
import com.evtetec.ui.image.compose.drawablePlaceholder

/** A stacked card's thumbnail across its width at the style's ratio; a tap on it runs [onThumbnailClick]. */
@Composable
fun StackedThumbnail(
    modifier: Modifier,
    thumbnail: ModelEntity?,
    contentDescription: String,
    colorScheme: StackedCardColorScheme,
    style: ThumbnailStyle,
    imageOptions: ImageOptions,
    onThumbnailClick: () -> Unit,
) {
    // One fixed ratio serves as both requestOption and scheme, so the image is asked for at the
    // same shape the box is drawn at.
    val ratio = ImageRatio.Fixed(style.aspectRatio)
    // The order of modifiers matters: clip comes before background and clickable, so both the
    // background colour and the tap ripple keep the style's shape.
    Box(modifier.fillMaxWidth().clip(style.shape).background(colorScheme.thumbnail).clickable(onClick = onThumbnailClick)) {
        (thumbnail ?: ModelEntity(contentDescription)).Thumbnail(
            modifier = Modifier.fillMaxWidth(),
            requestOption = ratio,
            scheme = ratio,
            thumbnailRequest = ImageConfig(
                contentDescription = stringResource(R.string.card_content_description_image),
                placeholder = drawablePlaceholder(CardDrawables.thumbnailPlaceholder, imageOptions.tint.takeIf { it != Color.Unspecified } ?: colorScheme.metadataTags),
            ),
        )
    }
}

/** A stacked card's detail tag line; nothing for none. */
@Composable
fun metadataDetailTagText(detailTagText: String?, theme: StackedComponentStyle, styles: StackedCardColorScheme, modifier: Modifier = Modifier) {
    // Returns for null or "" only; a blank string such as " " is still drawn. Past this check
    // detailTagText is smart-cast to non-null.
    if (detailTagText.isNullOrEmpty()) return
    CuentoText(modifier, detailTagText, theme.detailTagTextStyle, styles.detailTagTextColor)
}

/** A node's or group's title tagged [tag]; nothing for none. */
@Composable
fun NodeText(content: String?, style: CuentoTextStyle, color: Color, tag: String) {
    // Unlike metadataDetailTagText, this makes no check: content, null included, goes to
    // CuentoText as it is, and the tag is attached with testTag.
    CuentoText(Modifier.testTag(tag), content, style, color)
}
