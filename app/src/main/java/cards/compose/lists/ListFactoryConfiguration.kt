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
}

/** An extra modifier for the top-level list, applied when the feature is on and the device supports it. */
data class ListModifierConfiguration(
    val isEnabled: Boolean = false,
    val isSupported: Boolean = false,
    val parameters: androidx.compose.ui.Modifier = androidx.compose.ui.Modifier
)
