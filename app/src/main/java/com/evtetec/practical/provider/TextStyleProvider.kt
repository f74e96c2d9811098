package com.evtetec.practical.provider

import androidx.compose.ui.text.TextStyle

/** The text style of a style key the feed gives a text; its default style for an unknown or no key. */
interface TextStyleProvider {
    fun textStyle(key: String?): TextStyle

    fun styleFor(key: String?): TextStyle = textStyle(key)
}
