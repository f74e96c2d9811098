package com.evtetec.cuento.compose.components

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString
import com.evtetec.cuento.compose.theme.components.CuentoTextStyle

/** A text of the design system in [style] (its padding around the text). */
@Composable
fun CuentoText(
    modifier: Modifier = Modifier,
    text: AnnotatedString,
    style: CuentoTextStyle,
    color: Color = Color.Unspecified,
) {
    Text(text = text, modifier = modifier.padding(style.padding), style = style.textStyle, color = color)
}

/** As the other; a null text lays out nothing. */
@Composable
fun CuentoText(
    modifier: Modifier = Modifier,
    text: String?,
    style: CuentoTextStyle,
    color: Color = Color.Unspecified,
) {
    if (text != null) CuentoText(modifier, AnnotatedString(text), style, color)
}
