package com.evtetec.prinotia.view.compose

import androidx.compose.runtime.saveable.SaverScope
import java.util.concurrent.atomic.AtomicInteger

internal object ScrollProgressSaver : (SaverScope, AtomicInteger) -> Int {
    override fun invoke(p1: SaverScope, p2: AtomicInteger): Int {
        // Saves only the current integer, not the AtomicInteger itself.
        return p2.get()
    }
}
