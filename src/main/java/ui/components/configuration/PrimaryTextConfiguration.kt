/*
 * Builds a label configuration for primary text, or returns null when there is no text element so
 * that callers can leave the label out. The colour follows the app's dark-theme check. The style
 * defaults to the theme's primary text typography for the current window width class, and maxLines
 * defaults to one; callers can override both.
 */
package ui.components.configuration

import androidx.compose.runtime.Composable

import androidx.compose.ui.text.TextStyle

import appearance.Appearance

import design.Padding

import label.LabelConfiguration

import model.TextElement

import theme.ThemeConfiguration

import window.LocalWindowWidthSizeClass

@Composable
private fun defaultTextStyle(themeConfiguration: ThemeConfiguration): TextStyle =
    themeConfiguration.typography(LocalWindowWidthSizeClass.current).primaryText

@Composable
fun primaryTextConfiguration(
    text: TextElement?,
    themeConfiguration: ThemeConfiguration,
    style: TextStyle = defaultTextStyle(themeConfiguration),
    maxLines: Int = 1,
    padding: Padding = Padding(),
    accessibilityLabel : String = ""
): LabelConfiguration? {
    if (text == null) return null

    // A dark theme uses the inverse text colour, so the text stays readable; a light theme uses
    // the primary text colour.
    val primaryTextColour = if (Appearance.isDarkTheme()) {
        themeConfiguration.colors.inverseText
    } else {
        themeConfiguration.colors.primaryText
    }

    return textLabelConfiguration(
        text.value,
        style,
        primaryTextColour,
        padding,
        3,
        maxLines,
        accessibilityLabel
    )
}
