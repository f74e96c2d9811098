/*
 * Focus settings for a list; flags default off, and each default gets a new FocusRequester.
 */
package cards.compose.lists

import androidx.compose.ui.focus.FocusRequester

data class ListFocusConfiguration(
    val enableFocus: Boolean = false,
    val autoFocusOnPageLoad: Boolean = false,
    val rootFocusRequester: FocusRequester = FocusRequester(),
    val focusOnFirstItem: Boolean = false
)
