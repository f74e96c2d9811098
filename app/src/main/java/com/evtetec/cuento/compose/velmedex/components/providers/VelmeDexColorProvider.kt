package com.evtetec.cuento.compose.velmedex.components.providers

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import com.evtetec.model.core.ColorPair

/** The colour of a pair the feed gives, for the system's light or dark theme. */
object VelmeDexColorProvider {
    @Composable
    fun colorOf(colorPair: ColorPair): Color = parse(if (isSystemInDarkTheme()) colorPair.dark else colorPair.light)

    /** `#RRGGBB` or `#AARRGGBB`; an unreadable colour is left unspecified. */
    fun parse(hex: String): Color =
        runCatching { Color(android.graphics.Color.parseColor(hex)) }.getOrDefault(Color.Unspecified)
}

@Composable
fun ColorPair.toColor(): Color = VelmeDexColorProvider.colorOf(this)

@Composable
fun ColorPair.toComposeColor(): Color = VelmeDexColorProvider.colorOf(this)
