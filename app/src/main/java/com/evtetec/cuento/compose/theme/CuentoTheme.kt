package com.evtetec.cuento.compose.theme

/** The app's design tokens, under the name the card binders import. */
typealias CuentoTheme = com.evtetec.cuento.compose.velmedex.theme.custom.CuentoTheme
