package com.evtetec.practical.defaults

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.evtetec.cuento.compose.theme.components.CuentoTextStyle
import com.evtetec.practical.Alignment
import com.evtetec.practical.Padding
import com.evtetec.practical.view.ViewConfiguration

/** How a badge lays out its icon and title ([layout]), draws them ([style]) and its box ([viewConfiguration]). */
data class BadgeConfiguration(
    val layout: Layout = Layout(),
    val style: Style = Style(),
    val viewConfiguration: ViewConfiguration = ViewConfiguration(),
) {
    /** Where the icon sits beside the title, and the icon's padding. */
    data class Layout(val alignment: Alignment = Alignment.LEFT, val padding: Padding? = Padding(end = 4))

    /** The title's style and colour and the icon's tint (the content colour where none). */
    data class Style(
        val textStyle: CuentoTextStyle = CuentoTextStyle(TextStyle(fontSize = 12.sp, fontWeight = FontWeight.Bold)),
        val textColor: Color = Color(0xFF1A1A1A),
        val iconTint: Color? = null,
    )
}
