/*
 * Compact-width style that keeps everything WeatherComponentStyle builds from the compact
 * typography and only adds a subtitle to the text block.
 */
package app.typography.style

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.ui.unit.dp
import localtypography.LocalTypographyCompact
import styles.TextBlockStyle
import textstyles.ComponentTextStyle

class CompactLocalStyle(
    private val compactTypography: LocalTypographyCompact
) : WeatherComponentStyle(compactTypography) {

    /**
     * Rebuilt on every call from the parent's text block. The subtitle uses compactCaption, up to
     * four lines, with 8dp start and 16dp bottom padding.
     */
    override fun getTextStyle(): TextBlockStyle = super.getTextStyle().copy(
        subtitleStyle = ComponentTextStyle(
            textStyle = compactTypography.compactCaption,
            maxLines = 4,
            padding = PaddingValues(
                start = 8.dp,
                bottom = 16.dp
            )
        )
    )
}
