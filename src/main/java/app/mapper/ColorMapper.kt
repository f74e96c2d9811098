/*
 * Copies a hex color's light and dark values into a theme color.
 */
package app.mapper

import com.evtetec.api.unison.raw.HexColor
import domain.ThemeColor

object ColorMapper {
    fun toColor(color: HexColor): ThemeColor = ThemeColor(color.light, color.dark)
}
