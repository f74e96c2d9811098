package com.evtetec.prinotia.view

/**
 * How a feed screen is set up: whether its action bar shows without cards or filters, the least
 * time between automatic refreshes, whether the list runs from the bottom, and whether a reset of
 * the filters reloads from the host.
 */
data class PrinoTiaConfiguration(
    val actionBarConfiguration: ActionBarConfiguration = ActionBarConfiguration(),
    val minRefreshIntervalMillis: Long = 0L,
    val reverseLayout: Boolean = false,
    val forceRefresh: Boolean = false,
) {
    data class ActionBarConfiguration(val enabled: Boolean = false)
}
