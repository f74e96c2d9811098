/*
 * Visibility bands are ordered from hidden to fully visible, and isGreaterThan compares them by
 * that declaration order.
 */
package com.evtetec.pinwheel.v2.visibilityevents

internal enum class VisibilityState {
    INVISIBLE,
    VISIBLE_BELOW_20_PERCENT,
    VISIBLE_BELOW_50_PERCENT,
    VISIBLE_ABOVE_50_PERCENT,
    VISIBLE_FULL;

    fun isGreaterThan(other: VisibilityState): Boolean =
        ordinal > other.ordinal
}
