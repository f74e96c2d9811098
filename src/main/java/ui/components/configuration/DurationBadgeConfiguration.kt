/*
 * Builds a Compose badge configuration for a duration badge. The badge shows a small fixed-size
 * play icon and then the badge title, left-aligned, inside a flexible container. That container
 * has standard corners and is filled with the theme's duration-badge background. The public
 * function calls three private builders, one each for the icon, the label and the root view, and
 * passes the theme to all three. The icon tint and the label colour both use the theme's inverse
 * text colour. The label's typography depends on the window width size class read from a
 * composition local, so these builders must run inside composition.
 */
package ui.components.configuration

import androidx.compose.runtime.Composable

import badge.BadgeConfiguration
import badge.BadgeContent

import design.Background
import design.Colour
import design.CornerStyle
import design.Dimension
import design.Frame
import design.HorizontalAlignment
import design.Padding
import design.PlaybackAccessibility

import icon.IconConfiguration

import label.LabelConfiguration
import label.LabelFont
import app.label.LabelStyleConfiguration
import label.LabelText

import model.DurationBadge

import theme.ThemeConfiguration

import ui.R

import view.ImageConfiguration
import view.Layout
import view.PlaybackRootView
import view.ViewStyle

import window.LocalWindowWidthSizeClass

/**
 * The caller's padding and accessibility label go only to the root view; the icon and label
 * builders never see them.
 */
@Suppress("MagicNumber")
@Composable
fun durationBadgeConfiguration(
    durationBadge: DurationBadge,
    themeConfiguration: ThemeConfiguration,
    padding: Padding = Padding(),
    accessibilityLabel : String = ""
): BadgeConfiguration {
    return BadgeConfiguration(
        BadgeContent(
            durationBadgeIcon(themeConfiguration),
            durationBadgeLabel(durationBadge, themeConfiguration),
            HorizontalAlignment.LEFT
        ),
        durationBadgeRootView(themeConfiguration, padding, accessibilityLabel)
    )
}

/**
 * The icon frame is fixed at 10 by 10 with 2 of top padding, so it keeps its size whatever the
 * text style is.
 */
@Suppress("MagicNumber")
@Composable
private fun durationBadgeIcon(themeConfiguration: ThemeConfiguration): IconConfiguration {
    return IconConfiguration(
        PlaybackRootView(
            Layout(
                Frame.Fixed(Dimension(10f), Dimension(10f)),
                Padding(top = 2f)
            )
        ),
        ImageConfiguration(
            R.drawable.ic_play,
            tint = Colour.Solid(themeConfiguration.colors.inverseText)
        )
    )
}

@Composable
private fun durationBadgeLabel(
    durationBadge: DurationBadge,
    themeConfiguration: ThemeConfiguration
): LabelConfiguration {
    // Typography is chosen per window width class, so the duration label's style changes when the
    // window's width class changes.
    val style = themeConfiguration.typography(LocalWindowWidthSizeClass.current)
    return LabelConfiguration(
        text = LabelText(durationBadge.title),
        labelStyleConfiguration = LabelStyleConfiguration(
            Colour.Solid(themeConfiguration.colors.inverseText),
            LabelFont.Style(style.durationLabel)
        )
    )
}

@Suppress("MagicNumber")
@Composable
private fun durationBadgeRootView(
    themeConfiguration: ThemeConfiguration,
    padding: Padding = Padding(),
    accessibilityLabel : String = ""
): PlaybackRootView {
    return PlaybackRootView(
        Layout(
            Frame.Flexible(),
            padding,
            Padding(4f, 4f, 2f, 2f)
        ),
        ViewStyle(
            Background.Fill(Colour.Solid(themeConfiguration.colors.durationBadgeBackground)),
            listOf(
                CornerStyle.standard(),
            )
        ),
        accessibility = PlaybackAccessibility(accessibilityLabel)
    )
}
