/*
 * Default colours and text styles for the short-package lists, kept as data classes whose
 * constructor defaults hold the values. The single colors and styles instances are built from
 * those defaults once, and Theme reads its colours from them.
 */
package theme

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

/** The short-package lists' colours and styles. */
object AppTheme {
    data class TextColors(val primary: Color)

    data class BackgroundColors(val background: Color)

    data class Colors(
        val text: TextColors = TextColors(Color(0xFF1A1A1A)),
        val takeover: BackgroundColors = BackgroundColors(Color(0xFF10233F)),
        val background: Color = Color.White,
        val disclaimer: Color = Color(0xFFF2F2F2),
        val pinnedEntry: Color = Color(0xFFFFF6E0),
    )

    data class ShowMoreStyle(val textStyle: TextStyle)

    /** An inner list: how wide an indented item is, and its show-more button's text. */
    data class InnerListStyle(
        val indentedWidthFraction: Float = 0.9f,
        val showMore: ShowMoreStyle = ShowMoreStyle(TextStyle(fontSize = 14.sp, fontWeight = FontWeight.SemiBold)),
    )

    data class Styles(val innerList: InnerListStyle = InnerListStyle())

    /**
     * Built from the Colors defaults, so changing a default changes it for every screen that reads
     * this instance.
     */
    val colors = Colors()
    val styles = Styles()
}
