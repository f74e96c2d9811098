package com.evtetec.helper.app

import android.content.Context
import kotlin.math.roundToInt

/** Converts layout sizes for the current screen. */
class LayoutHelper(private val context: Context) {
    fun dpToPx(dp: Int): Int = (dp * context.resources.displayMetrics.density).roundToInt()
}
