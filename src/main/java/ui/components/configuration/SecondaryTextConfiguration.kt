/*
 * Builds a secondary text label, or returns null when no text element is given. Unlike the primary
 * variant, the style and line count are fixed: secondary typography for the current window width
 * class, and a maxLines of one.
 */
package ui.components.configuration

import androidx.compose.runtime.Composable

import appearance.Appearance

import design.Padding

import label.LabelConfiguration

import model.TextElement

import theme.ThemeConfiguration

import window.LocalWindowWidthSizeClass

@Composable
fun secondaryTextConfiguration(
    text: TextElement?,
    themeConfiguration: ThemeConfiguration,
    padding: Padding = Padding(),
    accessibilityLabel : String = ""
): LabelConfiguration? {
    if (text == null) return null

    val style = themeConfiguration.typography(LocalWindowWidthSizeClass.current)
    // A dark theme switches to the inverse secondary colour.
    val secondaryTextColour = if (Appearance.isDarkTheme()) {
        themeConfiguration.colors.inverseSecondaryText
    } else {
        themeConfiguration.colors.secondaryText
    }

    return textLabelConfiguration(
        text.value,
        style.secondaryText,
        secondaryTextColour,
        padding,
        3,
        1,
        accessibilityLabel
    )
}
