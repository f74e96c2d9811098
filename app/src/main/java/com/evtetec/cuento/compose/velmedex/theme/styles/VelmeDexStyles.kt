/*
 * Holds the looks of the duration badge and the key races card as data classes. The key races
 * classes keep their fields private and expose them only through functions of the same name, so
 * callers read values but never reassign them. KeyRacesStyle has a default for every field, so
 * `KeyRacesStyle()`, as CuentoTheme builds it, yields a complete set, and a caller changes one
 * value by passing only that argument.
 */
package com.evtetec.cuento.compose.velmedex.theme.styles

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.evtetec.cuento.compose.theme.components.CuentoTextStyle

/** The look of a duration badge. */
data class VelmeDexStyle(
    val contentPadding: PaddingValues,
    val shape: Shape,
    val outerPadding: PaddingValues,
    val spacing: Dp,
    val textStyle: CuentoTextStyle,
)

/**
 * This class shares its simple name with CuentoTheme.BadgeColors but has different fields
 * (`badgeBackground`, `badgeText`), so an import must pick the right one.
 */
data class BadgeColors(val badgeBackground: Color, val badgeText: Color)

/** The colours of a duration badge. */
data class VelmeDexColorScheme(val colors: BadgeColors)

/** The colours of the key races card. */
data class ColorScheme(
    private val iconTint: Color,
    private val raceBackground: Color,
    private val emptyStateBackground: Color,
) {
    /**
     * The properties are private, but as constructor properties of a data class they still count
     * in equality, hashing and `copy`.
     */
    fun iconTint(): Color = iconTint

    fun raceBackground(): Color = raceBackground

    fun emptyStateBackground(): Color = emptyStateBackground
}

/** The look of a key races tooltip. */
data class TooltipStyle(val padding: PaddingValues, val shape: Shape, val background: Color)

/** The sizes and spacing of the key races card. */
data class KeyRacesStyle(
    private val iconPadding: PaddingValues = PaddingValues(4.dp),
    private val tooltipStyle: TooltipStyle = TooltipStyle(PaddingValues(12.dp), RoundedCornerShape(8.dp), Color(0xFFEEEEEE)),
    private val labelPadding: PaddingValues = PaddingValues(end = 8.dp),
    private val spacing: Dp = 8.dp,
    private val shape: Shape = RoundedCornerShape(8.dp),
    private val imageWidth: Dp = 40.dp,
    private val imagePadding: PaddingValues = PaddingValues(0.dp),
    private val barHeight: Dp = 8.dp,
    private val aspectWidth: Float = 16f,
    private val aspectHeight: Float = 9f,
    private val contentPadding: PaddingValues = PaddingValues(16.dp),
    private val columnWidths: List<Dp> = listOf(48.dp, 48.dp),
    private val subheaderPadding: PaddingValues = PaddingValues(horizontal = 8.dp),
) {
    /**
     * Every getter returns its constructor value unchanged, and none of them derives a new one.
     */
    fun iconPadding() = iconPadding
    fun tooltipStyle() = tooltipStyle
    fun labelPadding() = labelPadding
    fun spacing() = spacing
    fun shape() = shape
    fun imageWidth() = imageWidth
    fun imagePadding() = imagePadding
    fun barHeight() = barHeight
    /**
     * `aspectWidth` and `aspectHeight` default to 16f and 9f, a 16:9 pair; at that ratio a 320.dp
     * width gives a 180.dp height.
     */
    fun aspectWidth() = aspectWidth
    fun aspectHeight() = aspectHeight
    fun contentPadding() = contentPadding
    /**
     * This defaults to two widths of 48.dp each.
     */
    fun columnWidths() = columnWidths
    fun subheaderPadding() = subheaderPadding
}
