/*
 * Keeps padding as whole dp per side, zero unless given.
 */
package com.evtetec.practical

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.ui.unit.dp

/** A server-driven view's padding, in dp. */
data class Padding(val start: Int = 0, val top: Int = 0, val end: Int = 0, val bottom: Int = 0)

/**
 * Arguments keep PaddingValues' start, top, end, bottom order.
 */
fun Padding.toPaddingValues(): PaddingValues = PaddingValues(start.dp, top.dp, end.dp, bottom.dp)
