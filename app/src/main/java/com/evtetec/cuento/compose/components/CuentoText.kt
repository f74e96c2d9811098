package com.evtetec.cuento.compose.components

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.InlineTextContent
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
    inlineContent: Map<String, InlineTextContent> = emptyMap(),
) {
    Text(text = text, modifier = modifier.padding(style.padding), style = style.textStyle, color = color, inlineContent = inlineContent)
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

/** As the others, the style named as a card's [typography]. */
@Composable
fun CuentoText(text: String?, typography: CuentoTextStyle, color: Color = Color.Unspecified, modifier: Modifier = Modifier) =
    CuentoText(modifier, text, typography, color)

/** As the others, the style named as a card's [textStyle]. */
@Composable
fun CuentoText(text: String?, modifier: Modifier = Modifier, textStyle: CuentoTextStyle, color: Color = Color.Unspecified) =
    CuentoText(modifier, text, textStyle, color)

/** As the others: [content] in [textStyle], coloured by its [textStyleDefinition]. */
@Composable
fun CuentoText(content: String?, textStyleDefinition: Color, textStyle: CuentoTextStyle, modifier: Modifier = Modifier) =
    CuentoText(modifier, content, textStyle, textStyleDefinition)
