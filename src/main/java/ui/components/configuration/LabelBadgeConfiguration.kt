/*
 * Builds a centred text badge from a badge model. The badge title sits over a rounded,
 * solid-colour background whose frame height is set through a 32 dp size range. A badge whose type
 * is exactly "badge:live" gets the theme's live background, and every other type gets the general
 * badge background. The text colour is the theme's inverse text in both cases. The public function
 * reads typography from the current window width class and resolves the colours. The
 * non-composable root view builder only receives the chosen background.
 */
package ui.components.configuration

import androidx.compose.runtime.Composable

import androidx.compose.ui.graphics.Color

import androidx.compose.ui.text.style.TextAlign

import androidx.compose.ui.unit.dp

import design.Background
import design.Colour
import design.CornerStyle
import design.Frame
import design.HorizontalAlignment
import design.Padding
import design.PlaybackAccessibility
import design.SizeRange

import label.LabelConfiguration
import label.LabelFont
import label.LabelOption
import app.label.LabelStyleConfiguration
import label.LabelText

import model.Badge

import theme.ThemeConfiguration

import view.Layout
import view.PlaybackRootView
import view.ViewStyle

import window.LocalWindowWidthSizeClass

/**
 * This is an exact, case-sensitive comparison on the type string.
 */
private fun Badge.isLiveBadge(): Boolean = type == "badge:live"

@Suppress("MagicNumber")
@Composable
fun labelBadge(
    badge: Badge,
    themeConfiguration: ThemeConfiguration,
    accessibilityLabel : String = ""
): LabelConfiguration {
    val style = themeConfiguration.typography(LocalWindowWidthSizeClass.current)
    val (backgroundColour, textColour) = when {
        badge.isLiveBadge() -> themeConfiguration.colors.liveBackground to themeConfiguration.colors.inverseText
        else ->  themeConfiguration.colors.badgeBackground to themeConfiguration.colors.inverseText
    }

    return LabelConfiguration(
        rootView = labelBadgeRootView(backgroundColour, accessibilityLabel),
        text = LabelText(badge.title ?: ""),
        labelStyleConfiguration = LabelStyleConfiguration(
            Colour.Solid(textColour),
            LabelFont.Style(style.badgeLabel),
            listOf(LabelOption.Align(TextAlign.Center)),
        )
    )
}

@Suppress("MagicNumber")
private fun labelBadgeRootView(
    backgroundColour: Color,
    accessibilityLabel: String
): PlaybackRootView =
    PlaybackRootView(
        Layout(
            Frame.Flexible(height = SizeRange(32.dp)),
            padding = Padding(12f, 8f),
            alignment = HorizontalAlignment.CENTER
        ),
        ViewStyle(
            Background.Fill(
                Colour.Solid(backgroundColour)
            ),
            listOf(CornerStyle.rounded())
        ),
        accessibility =  PlaybackAccessibility(accessibilityLabel)
    )
