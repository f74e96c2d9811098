package com.evtetec.cuento.entity.layout.view

import androidx.compose.runtime.Composable

/**
 * The single shared instance means every caller reuses one composable wrapper.
 */
internal object EntityLayoutContentWrapper {
    // Emits the given content unchanged; the flag is not used.
    val wrapContent: @Composable (Boolean?, @Composable () -> Unit) -> Unit = { isTV, content ->
        content()
    }
}
