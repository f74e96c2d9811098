/*
 * Draws a duration badge: a row holding an optional leading icon and the badge text, on a clipped,
 * filled background. The modifier order shapes the result. The first padding sits outside the clip
 * and fill, the background is drawn only inside the clipped shape, and the second padding spaces
 * the content inside that background.
 */
package com.evtetec.cuento.compose.velmedex.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import com.evtetec.cuento.compose.abc.R
import com.evtetec.cuento.compose.velmedex.theme.styles.VelmeDexColorScheme
import com.evtetec.cuento.compose.velmedex.theme.styles.VelmeDexStyle
import com.evtetec.cuento.compose.components.CuentoText
import com.evtetec.helper.app.StringHelper
import com.evtetec.model.core.DurationBadge

@Composable
fun AbcDurationBadge(
    durationBadge: DurationBadge,
    modifier: Modifier = Modifier,
    style: VelmeDexStyle,
    colorScheme: VelmeDexColorScheme,
    stringHelper: StringHelper? = null,
    leadingIcon: @Composable () -> Unit = {},
) {
    Row(
        modifier = modifier
            .padding(style.contentPadding)
            .clip(style.shape)
            .drawBehind {
                // drawBehind comes after clip, so the badge colour fills only the style's shape
                // and not the outer padding.
                drawRect(colorScheme.colors.badgeBackground)
            }
            .padding(style.outerPadding)
            .semantics {
                // Spoken as one phrase: the video label (when a string helper is given) followed by the duration text.
                contentDescription = listOfNotNull(stringHelper?.getString(R.string.abc_video), durationBadge.text).joinToString(" ")
            },
        horizontalArrangement = Arrangement.spacedBy(style.spacing),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The default leading icon is an empty lambda, so without one the row holds only the text.
        leadingIcon()

        // The text keeps its own test tag, while the row's semantics carry the combined spoken
        // description.
        CuentoText(
            modifier = Modifier
                .testTag("ABC_DURATION_CONTENT"),
            text = durationBadge.text,
            style = style.textStyle,
            color = colorScheme.colors.badgeText,
        )
    }
}
