package cards.compose.lists

import layout.LayoutConfiguration

/**
 * Text selection stays off unless a caller enables it.
 */
data class ListFactoryConfiguration(
    val layoutConfiguration: LayoutConfiguration,
    val focusConfiguration: ListFocusConfiguration,
    val supportTextSelection: Boolean = false
)
