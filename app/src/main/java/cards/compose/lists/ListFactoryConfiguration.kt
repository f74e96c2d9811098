package cards.compose.lists

import layout.LayoutConfiguration

/**
 * Text selection stays off unless a caller enables it.
 */
data class ListFactoryConfiguration(
    val layoutConfiguration: LayoutConfiguration,
    val focusConfiguration: ListFocusConfiguration,
    val supportTextSelection: Boolean = false,
    val modifierConfiguration: ListModifierConfiguration = ListModifierConfiguration()
) {
    val isTextSelectionEnabled: Boolean get() = supportTextSelection

    /** The grid of columns inner lists size their items on. */
    val columns: GridColumns get() = GridColumns(layoutConfiguration.count())
}

/** A grid of [columnCount] columns. */
data class GridColumns(val columnCount: Int) {
    /** The columns an item of [width] columns spans: all of them when it gives none, at least one. */
    fun spanFor(width: Float?): Float = (width ?: columnCount.toFloat()).coerceIn(1f, columnCount.toFloat())
}

/** An extra modifier for the top-level list, applied when the feature is on and the device supports it. */
data class ListModifierConfiguration(
    val isEnabled: Boolean = false,
    val isSupported: Boolean = false,
    val parameters: androidx.compose.ui.Modifier = androidx.compose.ui.Modifier
)
