package com.evtetec.practical.provider

import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

/** The cards' text styles by the keys the feed gives (`title`, `subtitle`, `label`, `caption`); body text for others. */
class CardTextStyleProvider : TextStyleProvider {
    override fun textStyle(key: String?): TextStyle = when (key) {
        "title" -> TextStyle(fontSize = 18.sp, fontWeight = FontWeight.Bold)
        "subtitle" -> TextStyle(fontSize = 15.sp, fontWeight = FontWeight.SemiBold)
        "label" -> TextStyle(fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
        "caption" -> TextStyle(fontSize = 12.sp)
        else -> TextStyle(fontSize = 14.sp)
    }
}
