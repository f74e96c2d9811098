package com.evtetec.prism.cards.compose.ui.lists.visibilityevents

/** How much of a list item is on screen ([visibleFraction], 0 to 1) and where its top is (px in the window). */
data class VisibilityChange(val visibleFraction: Float, val top: Int)
