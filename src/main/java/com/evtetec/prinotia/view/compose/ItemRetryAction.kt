/*
 * Retry callback for the item at index that reports it to the pager as displayed again, reading
 * the item count and configuration from State at click time so both are current.
 */
package com.evtetec.prinotia.view.compose

import androidx.compose.runtime.State
import com.evtetec.prinotia.viewmodel.FeedConfiguration

internal class ItemRetryAction(
    private val view: PrinoTiaComposeView,
    private val index: Int,
    private val latestItemCount: State<Int>,
    private val latestConfiguration: State<FeedConfiguration>
) : () -> Unit {
    override fun invoke() {
        view.getPager().onItemDisplayed(
            position = index,
            pageIndex = view.readPageIndex(latestItemCount),
            configuration = view.readConfiguration(latestConfiguration)
        )
    }
}
