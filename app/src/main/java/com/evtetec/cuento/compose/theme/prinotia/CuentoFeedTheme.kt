package com.evtetec.cuento.compose.theme.prinotia

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import com.evtetec.cuento.compose.theme.components.CuentoTextStyle

private fun centered(size: Int, weight: FontWeight = FontWeight.Normal) =
    CuentoTextStyle(TextStyle(fontSize = size.sp, fontWeight = weight, textAlign = TextAlign.Center))

/** The feed screen's design tokens for its empty states and new-updates pill: colours ([colors]) and text styles ([typography]). */
object CuentoFeedTheme {
    class EmptyFeedColors {
        val title = Color(0xFF1A1A1A)
        val description = Color(0xFF666666)
        val content = Color(0xFF1A1A1A)
    }

    /** A button's container and content colours. */
    class ButtonColors(val container: Color, val content: Color)

    /** The new-updates pill: its button. */
    class NewUpdatesPillColors {
        val button = ButtonColors(Color(0xFF1A56DB), Color.White)
    }

    class Colors {
        val emptyFeed = EmptyFeedColors()
        val newUpdatesPill = NewUpdatesPillColors()
    }

    /** A title and the description under it. */
    class EmptyFeedText(val title: CuentoTextStyle, val description: CuentoTextStyle)

    class EmptyFeedTypography {
        val text = EmptyFeedText(centered(18, FontWeight.Bold), centered(14))
        val filtered = EmptyFeedText(centered(18, FontWeight.Bold), centered(14))
    }

    /** A button's label. */
    class ButtonTypography(val label: TextStyle)

    class NewUpdatesPillTypography {
        val button = ButtonTypography(TextStyle(fontSize = 14.sp, fontWeight = FontWeight.Bold))
    }

    class Typography {
        val emptyFeed = EmptyFeedTypography()
        val newUpdatesPill = NewUpdatesPillTypography()
    }

    val colors = Colors()
    val typography = Typography()
}
