/*
 * Saves scroll progress by storing the AtomicInteger's current value as a plain Int; the saver
 * scope is unused.
 */
package com.evtetec.prinotia.view.compose

import androidx.compose.runtime.saveable.SaverScope
import java.util.concurrent.atomic.AtomicInteger

internal object ScrollProgressSaver : (SaverScope, AtomicInteger) -> Int {
    override fun invoke(scope: SaverScope, progress: AtomicInteger): Int {
        return progress.get()
    }
}
