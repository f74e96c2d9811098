package com.evtetec.cuento.compose.theme.prinotia

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.Alignment
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.evtetec.cuento.compose.theme.components.CuentoContainerStyle
import com.evtetec.cuento.compose.theme.components.CuentoTextStyle

private val ink = Color(0xFF1A1A1A)
private val muted = Color(0xFF666666)
private val accent = Color(0xFF0057B8)
private val placeholder = Color(0xFFBDBDBD)
private val line = Color(0xFFCCCCCC)

private fun text(size: Int, weight: FontWeight = FontWeight.Normal) =
    CuentoTextStyle(TextStyle(fontSize = size.sp, fontWeight = weight))

/** A foreground over a background (badges, indicators). */
data class ColorPairScheme(val contentColor: Color, val backgroundColor: Color)

/** A progress bar's track behind its indicator colours. */
data class ProgressIndicatorColors(val backgroundColor: Color, val indicatorColors: ColorPairScheme)

/** Where a media badge sits over a thumbnail. */
data class MediaBadgeStyle(val alignment: Alignment, val size: Dp = 20.dp)

/** A badge's background and its text or icon colour. */
data class BadgeColorScheme(val background: Color, val foreground: Color)

/** A stacked card's thumbnail: its ratio and corners. */
data class ThumbnailStyle(val aspectRatio: Float = 16f / 9f, val shape: Shape = RoundedCornerShape(4.dp))

/** The colours of an inline card (thumbnail beside its texts). */
data class InlineCardColors(
    val primaryTextColor: Color = ink,
    val secondaryTextColor: Color = muted,
    val progressIndicator: ProgressIndicatorColors = ProgressIndicatorColors(Color.Transparent, ColorPairScheme(accent, line)),
    val durationBadge: ColorPairScheme = ColorPairScheme(Color.White, Color(0xCC000000)),
    val thumbnail: ColorPairScheme = ColorPairScheme(muted, placeholder),
    val mediaBadgeColor: Color = Color.White,
    val availabilityBadgeBackgroundColor: Color = Color(0xFFEEEEEE),
    val overflowIconColor: Color = muted,
)

/** The text styles and sizes of an inline card. */
data class InlineCardTypography(
    val title: CuentoTextStyle = text(16, FontWeight.SemiBold),
    val metadata: CuentoTextStyle = text(12),
    val durationBadge: CuentoTextStyle = text(11, FontWeight.Bold),
    val availabilityBadge: CuentoTextStyle = text(11),
    val mediaBadge: MediaBadgeStyle = MediaBadgeStyle(Alignment.Center),
    val contentPadding: PaddingValues = PaddingValues(horizontal = 16.dp, vertical = 8.dp),
    val dataContentPadding: PaddingValues = PaddingValues(start = 12.dp),
    val mediaWidth: Dp = 120.dp,
)

/** A group's header and footer: paddings, button sizes and texts. */
data class PrinoTiaStyle(
    val paddingTop: Dp = 8.dp,
    val paddingStart: Dp = 16.dp,
    val paddingBottom: Dp = 8.dp,
    val minWidth: Dp = 120.dp,
    val minHeight: Dp = 40.dp,
    val titleTextStyle: CuentoTextStyle = text(18, FontWeight.Bold),
    val actionTextStyle: CuentoTextStyle = text(12, FontWeight.SemiBold),
)

/** The main colours of the feed: accents and titles. */
data class PrinoTiaColorScheme(val primary: Color = accent, val title: Color = ink)

/** A divider's colour. */
class DividerColor(private val color: Color) {
    fun color(): Color = color
}

/** The corners of the first and last card of a list. */
class CardShapes(private val top: Shape, private val bottom: Shape) {
    fun top(): Shape = top
    fun bottom(): Shape = bottom
}

/** The sizes of a list node: its title, markers, card corners and paddings. */
class ListNodeStyle {
    private val titleTextStyle = text(18, FontWeight.Bold).copy(padding = PaddingValues(horizontal = 16.dp, vertical = 8.dp))
    private val numberTextStyle = text(14, FontWeight.SemiBold).copy(padding = PaddingValues(start = 12.dp))
    private val cardShapes = CardShapes(RoundedCornerShape(topStart = 8.dp, topEnd = 8.dp), RoundedCornerShape(bottomStart = 8.dp, bottomEnd = 8.dp))

    fun titleTextStyle(): CuentoTextStyle = titleTextStyle
    fun numberTextStyle(): CuentoTextStyle = numberTextStyle
    fun cardShapes(): CardShapes = cardShapes
    fun contentPadding(): PaddingValues = PaddingValues(horizontal = 12.dp, vertical = 8.dp)
    fun markerAlignment(): Alignment.Vertical = Alignment.CenterVertically
    fun iconSize(): Dp = 16.dp
}

/**
 * The feed's design tokens for its regular cards, groups and list nodes: card colours and text
 * styles ([cardColors], [typography]), group header sizes ([dimensions]), list node sizes
 * ([sizes]) and the main colours ([colors]).
 */
object PrinoTiaTheme {
    class CardColors {
        val inlineCard = InlineCardColors()
    }

    class Typography {
        val inlineCard = InlineCardTypography()
    }

    class Dimensions {
        val style = PrinoTiaStyle()
    }

    class Colors {
        val scheme = PrinoTiaColorScheme()
        private val divider = DividerColor(line)

        val text: Color get() = ink

        fun foreground(): Color = ink
        fun divider(): DividerColor = divider
    }

    class Sizes {
        private val listNode = ListNodeStyle()

        fun prinoTia(): ListNodeStyle = listNode
    }

    val cardColors = CardColors()
    val typography = Typography()
    val dimensions = Dimensions()
    val colors = Colors()
    val sizes = Sizes()
}

/** A stacked card's sizes and text styles (thumbnail above its texts). */
data class StackedComponentStyle(
    val thumbnail: ThumbnailStyle = ThumbnailStyle(),
    val mediaBadge: MediaBadgeStyle = MediaBadgeStyle(Alignment.Center, 32.dp),
    val stateBadge: CuentoTextStyle = text(11, FontWeight.Bold).copy(padding = PaddingValues(horizontal = 6.dp, vertical = 2.dp)),
    val availabilityBadge: CuentoTextStyle = text(11).copy(padding = PaddingValues(horizontal = 6.dp, vertical = 2.dp)),
    val containerStyle: CuentoContainerStyle = CuentoContainerStyle(padding = PaddingValues(12.dp)),
    val bottomContainerPadding: PaddingValues = PaddingValues(12.dp),
    val titleTextStyle: CuentoTextStyle = text(16, FontWeight.SemiBold),
    val metadataTagsTextStyle: CuentoTextStyle = text(12),
    val detailTagTextStyle: CuentoTextStyle = text(12),
)

/** A stacked card's colours. */
data class StackedCardColorScheme(
    val title: Color = ink,
    val metadataTags: Color = muted,
    val detailTagTextColor: Color = muted,
    val mediaBadge: Color = Color.White,
    val stateBadge: BadgeColorScheme = BadgeColorScheme(Color(0xFFD0021B), Color.White),
    val availabilityBadge: BadgeColorScheme = BadgeColorScheme(Color(0xFFEEEEEE), ink),
    val thumbnail: Color = placeholder,
) {
    val titleColor: Color get() = title
    val metadataTagsColor: Color get() = metadataTags
}

/** The design tokens of the stacked cards: their sizes ([styles]) and colours ([colorScheme]), and the feed dialog's [colors]. */
object PrinoTiaTheme2 {
    class Styles {
        val stackedComponent = StackedComponentStyle()
    }

    class ColorSchemes {
        val stackedCard = StackedCardColorScheme()
    }

    /** A surface's colour (the information dialog's background). */
    class Background(val color: Color)

    class Colors {
        val background = Background(Color.White)
    }

    val styles = Styles()
    val colorScheme = ColorSchemes()
    val colors = Colors()
}
