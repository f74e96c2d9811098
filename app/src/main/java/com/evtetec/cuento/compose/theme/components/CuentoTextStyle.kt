package com.evtetec.cuento.compose.theme.components

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp

/** A text style of the design system: the text's style and the padding around it. */
data class CuentoTextStyle(val textStyle: TextStyle, val padding: PaddingValues = PaddingValues(0.dp))

/** A container's shape and inner padding. */
data class CuentoContainerStyle(val shape: Shape = RectangleShape, val padding: PaddingValues = PaddingValues(0.dp))

/** Clips to the container's shape. */
fun Modifier.withStyle(style: CuentoContainerStyle): Modifier = clip(style.shape)

/** Clips to the container's shape and pads its content. */
fun Modifier.applyContainerStyle(style: CuentoContainerStyle): Modifier = clip(style.shape).padding(style.padding)

/** Pads the content by [padding]. */
fun Modifier.applyPadding(padding: PaddingValues): Modifier = padding(padding)
