package com.evtetec.prinotia.view

import androidx.recyclerview.widget.RecyclerView

// Vertical scroll position as a percentage; 0 when the content cannot scroll.
internal val ScrollProgressValue: (RecyclerView) -> Int = {
    try {
        // Offset 300, range 1300, extent 700: 100 * 300 / 600 = 50, truncated.
        100 * it.computeVerticalScrollOffset() / (it.computeVerticalScrollRange() - it.computeVerticalScrollExtent())
    } catch (e: ArithmeticException) {
        0
    }
}
