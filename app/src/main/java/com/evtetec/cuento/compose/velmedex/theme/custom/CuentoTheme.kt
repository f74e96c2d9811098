/*
 * Holds a single shared set of design tokens: a few private base colours and one body text style
 * feed the public groups of styles, colours, dimensions and button looks. Each group is a class
 * instance built once in the vals near the bottom, and several are also reached through getter
 * functions that return the same instance. The base values must stay above those vals, because an
 * object's properties are set from top to bottom, and Colors, TextStyles, ButtonColorStyles and
 * abcStyle read the base values while they are built. Button colours are the exception: they are
 * built on each read during composition.
 */
package com.evtetec.cuento.compose.velmedex.theme.custom

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.evtetec.cuento.compose.components.CuentoButtonColorScheme
import com.evtetec.cuento.compose.components.CuentoCardStyle
import com.evtetec.cuento.compose.theme.components.CuentoContainerStyle
import com.evtetec.cuento.compose.theme.components.CuentoTextStyle
import com.evtetec.cuento.compose.velmedex.theme.styles.ColorScheme
import com.evtetec.cuento.compose.velmedex.theme.styles.KeyRacesStyle

/**
 * The app's design tokens for its own card kinds (scheduled airings, elections, EPG dividers,
 * tag buttons): sizes and text styles in [styles] and [dimensions], colours in [colors].
 */
object CuentoTheme {
    /**
     * Ink serves as the badge background, the not-yet-projected icon tint and the key races icon
     * tint.
     */
    private val ink = Color(0xFF1A1A1A)
    /**
     * Accent is the selected button's fill, the unselected button's text colour and the recent
     * projections footer button colour.
     */
    private val accent = Color(0xFF0057B8)
    /**
     * This value is used only as the recent projections' `recentDate` colour.
     */
    private val live = Color(0xFFD0021B)
    /**
     * Surface backs the not-yet-projected section and both the race and empty-state backgrounds of
     * the key races colour scheme.
     */
    private val surface = Color(0xFFF2F2F2)
    /**
     * Body is the base of the footer button text, the abcStyle label (both through `copy`) and
     * `bodyStyle`.
     */
    private val body = TextStyle(fontSize = 14.sp, color = ink)

    /**
     * Every field has a default, so `ScheduledAiringStyles()` gives a complete set.
     */
    data class ScheduledAiringStyles(
        val padding: PaddingValues = PaddingValues(horizontal = 16.dp, vertical = 8.dp),
        val titleStyle: CuentoTextStyle = CuentoTextStyle(TextStyle(fontSize = 16.sp, fontWeight = FontWeight.SemiBold)),
        val badgeShape: Shape = RoundedCornerShape(4.dp),
        val badgeWidth: Dp = 64.dp,
        val badgeHeight: Dp = 24.dp,
        val programTimeStyle: CuentoTextStyle = CuentoTextStyle(TextStyle(fontSize = 12.sp, fontWeight = FontWeight.Bold)),
    )

    /**
     * `scheduledAiring` is a public property, while the key races style and the card style are
     * private and reached only through their functions.
     */
    class Styles {
        val scheduledAiring = ScheduledAiringStyles()
        private val keyRaces = KeyRacesStyle()
        // Cards have 8.dp rounded corners on a white background.
        private val card = CuentoCardStyle(RoundedCornerShape(8.dp), Color.White)

        fun keyRacesStyle(): KeyRacesStyle = keyRaces

        fun card(): CuentoCardStyle = card
    }

    data class BadgeColors(val background: Color, val content: Color)

    data class ScheduledAiringColors(val background: Color, val liveBackground: Color, val badge: BadgeColors)

    data class DividerColors(val color: Color)

    data class NotYetProjectedColors(val background: Color, val tileBackground: Color, val iconTint: Color)

    data class RecentProjectionColors(
        val background: Color,
        val divider: Color,
        val recentDate: Color,
        val date: Color,
        val notYetProjected: NotYetProjectedColors,
    )

    class Colors {
        val scheduledAiring = ScheduledAiringColors(Color.White, Color(0xFFFFE5E8), BadgeColors(ink, Color.White))
        val divider = DividerColors(Color(0xFFCCCCCC))
        /**
         * The divider colour here is a separate value from `divider.color` above, though both are
         * the same; changing one leaves the other as it is.
         */
        val recentProjection = RecentProjectionColors(
            background = Color.White,
            divider = Color(0xFFCCCCCC),
            recentDate = live,
            date = Color(0xFF666666),
            notYetProjected = NotYetProjectedColors(surface, Color.White, ink),
        )
        /**
         * The race background and the empty-state background are both set from surface.
         */
        private val colorScheme = ColorScheme(iconTint = ink, raceBackground = surface, emptyStateBackground = surface)

        fun colorScheme(): ColorScheme = colorScheme
    }

    data class EpgDividerDimensions(val outerPadding: Dp = 16.dp, val innerPadding: Dp = 8.dp)

    /**
     * Every field has a default, and `labelStyle` defaults to null.
     */
    data class NotYetProjectedDimensions(
        val labelStyle: String? = null,
        val sectionHeight: Dp = 48.dp,
        val sectionPadding: PaddingValues = PaddingValues(horizontal = 16.dp),
        val iconSize: Dp = 24.dp,
        val shadowElevation: Dp = 4.dp,
        val columnCount: Int = 2,
        val gridPadding: PaddingValues = PaddingValues(16.dp),
        val gridSpacing: Dp = 8.dp,
        val tileMinHeight: Dp = 48.dp,
        val tileShape: Shape = RoundedCornerShape(4.dp),
        val tilePadding: PaddingValues = PaddingValues(8.dp),
    )

    /**
     * The not-yet-projected dimensions are nested here with their defaults, so
     * `dimensions.recentProjection.notYetProjected` reaches them.
     */
    data class RecentProjectionDimensions(
        val sectionPadding: PaddingValues = PaddingValues(16.dp),
        val sectionSpacing: Dp = 8.dp,
        val projectionStyle: CuentoContainerStyle = CuentoContainerStyle(RoundedCornerShape(4.dp)),
        val projectionPadding: PaddingValues = PaddingValues(8.dp),
        val dividerPadding: PaddingValues = PaddingValues(horizontal = 8.dp),
        val headerWidth: Dp = 72.dp,
        val headerSpacing: Dp = 4.dp,
        val closedImageSize: Dp = 24.dp,
        val projectedImageSize: Dp = 32.dp,
        val paragraphMinHeight: Dp = 0.dp,
        val notYetProjected: NotYetProjectedDimensions = NotYetProjectedDimensions(),
    )

    class Dimensions {
        val epgDivider = EpgDividerDimensions()
        val recentProjection = RecentProjectionDimensions()
    }

    data class LabelStyle(val textStyle: TextStyle)

    data class ButtonStyle(val labelStyle: LabelStyle, val height: Dp, val shape: Shape)

    data class AbcStyle(val buttonStyle: ButtonStyle)

    /**
     * Only the ButtonTheme instance holds these colours.
     */
    class ButtonTheme {
        val colors: CuentoButtonColorScheme
            /**
             * The getter is composable because ButtonDefaults needs a composition, so a new scheme
             * is built on each read rather than stored. The two states swap colours: selected is
             * accent with white text, and unselected is white with accent text.
             */
            @Composable get() = CuentoButtonColorScheme(
                selected = ButtonDefaults.buttonColors(containerColor = accent, contentColor = Color.White),
                unselected = ButtonDefaults.outlinedButtonColors(containerColor = Color.White, contentColor = accent),
            )
    }

    class FooterTextStyles(private val button: TextStyle) {
        fun button(): TextStyle = button
    }

    class RecentProjectionsTextStyles(private val footer: FooterTextStyles) {
        fun footer(): FooterTextStyles = footer
    }

    class TextStyles {
        /**
         * `textStyles.recentProjections().footer().button()` resolves to the body style (14.sp,
         * ink) made SemiBold.
         */
        private val recentProjections = RecentProjectionsTextStyles(FooterTextStyles(body.copy(fontWeight = FontWeight.SemiBold)))

        fun recentProjections(): RecentProjectionsTextStyles = recentProjections
    }

    class RecentProjectionsButtonColors(private val footerButton: Color) {
        fun footerButton(): Color = footerButton
    }

    class ButtonColorStyles {
        /**
         * The footer button uses the same accent as a selected button's fill.
         */
        private val recentProjections = RecentProjectionsButtonColors(accent)

        fun recentProjections(): RecentProjectionsButtonColors = recentProjections
    }

    val styles = Styles()
    val colors = Colors()
    val dimensions = Dimensions()
    /**
     * The label is the body style at 13.sp and SemiBold, and the button is 32.dp high with 16.dp
     * corners, half its height, so both ends come out fully round.
     */
    val abcStyle = AbcStyle(ButtonStyle(LabelStyle(body.copy(fontSize = 13.sp, fontWeight = FontWeight.SemiBold)), 32.dp, RoundedCornerShape(16.dp)))
    val buttonTheme = ButtonTheme()
    val textStyles = TextStyles()
    val buttonColorStyles = ButtonColorStyles()

    /**
     * Returns the same instance as the `styles` property; `colors()` does the same for `colors`.
     */
    fun styles(): Styles = styles

    fun colors(): Colors = colors

    /** The default text style of the cards' texts. */
    val bodyStyle: TextStyle get() = body

    /**
     * Plain RectangleShape, visible only inside this module.
     */
    internal val plainShape: Shape = RectangleShape
}
