/*
 * Regular-width style on top of BaseLocalStyle that changes only the text block, adding a subtitle
 * in the same way CompactLocalStyle does but with the regular caption.
 */
package app.typography.style

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.ui.unit.dp
import localtypography.LocalTypographyRegular
import styles.TextBlockStyle
import textstyles.ComponentTextStyle

class RegularLocalStyle(
    private val regularTypography: LocalTypographyRegular,
    compactStyle: WeatherComponentStyle
) : BaseLocalStyle(regularTypography, compactStyle) {

    /**
     * Copies the base text block (body text, four lines, 16dp vertical padding) on each call. It
     * then sets the subtitle to the regular caption with four lines, 8dp start and 16dp bottom
     * padding.
     */
    override fun getTextStyle(): TextBlockStyle = super.getTextStyle().copy(
        subtitleStyle = ComponentTextStyle(
            textStyle = regularTypography.caption,
            maxLines = 4,
            padding = PaddingValues(
                start = 8.dp,
                bottom = 16.dp
            )
        )
    )
}
