/*
 * Combines a compact and a regular local typography into one TypographyPair and returns it as a
 * HomeTypography, so callers receive both widths as a single object.
 */
package app.typography.factory

import adaptive.TypographyPair
import home.HomeTypography
import localtypography.LocalTypographyCompact
import localtypography.LocalTypographyRegular

class TypographyFactory {
    fun create(
        localTypographyCompact: LocalTypographyCompact,
        localTypographyRegular: LocalTypographyRegular
    ): HomeTypography {
        return TypographyPair(
            compactTypography = localTypographyCompact,
            regularTypography = localTypographyRegular
        )
    }
}
