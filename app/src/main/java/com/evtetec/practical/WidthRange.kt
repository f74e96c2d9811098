package com.evtetec.practical

import androidx.compose.ui.unit.Dp

/** The narrowest and widest a component may be. */
data class WidthRange(val min: Dp, val max: Dp)
