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
    /**
     * The columns an item spans whose width the feed gives in twelfths of the row (all of it when it
     * gives none): at least one column, at most the row.
     */
    fun spanFor(width: Float?): Float =
        ((width ?: WIDTH_UNITS) * columnCount / WIDTH_UNITS).coerceIn(1f, columnCount.toFloat())

    private companion object {
        const val WIDTH_UNITS = 12f
    }
}

/** An extra modifier for the top-level list, applied when the feature is on and the device supports it. */
data class ListModifierConfiguration(
    val isEnabled: Boolean = false,
    val isSupported: Boolean = false,
    val parameters: androidx.compose.ui.Modifier = androidx.compose.ui.Modifier
)
