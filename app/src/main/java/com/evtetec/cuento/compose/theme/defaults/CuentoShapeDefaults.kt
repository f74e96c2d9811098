package com.evtetec.cuento.compose.theme.defaults

import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.Shape

/** The design system's default shapes. */
object CuentoShapeDefaults {
    /** Square corners: a card between others in a list. */
    fun plainShape(): Shape = RectangleShape
}
