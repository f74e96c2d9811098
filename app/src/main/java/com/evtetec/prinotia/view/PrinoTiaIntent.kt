package com.evtetec.prinotia.view

import com.evtetec.model.core.FilterItem

/** What the feed screen asks for. */
sealed class PrinoTiaIntent {
    /** Load the first page of [feedId]. */
    data class InitializeIntent(val feedId: String) : PrinoTiaIntent()

    /** Load the first page again, keeping the cards on screen until it arrives (pull to refresh). */
    object RefreshIntent : PrinoTiaIntent()

    /** The list reached its end: load the next page, if there is one. */
    object LoadMoreIntent : PrinoTiaIntent()

    /** Load the first page again after it failed. */
    object Retry : PrinoTiaIntent()

    /** Show the feed with [option] chosen, or with none when it is the one chosen already. */
    data class FilterSelectedIntent(val option: FilterItem.FilterOption) : PrinoTiaIntent()

    /** Show the feed in the order [option] names, in place of the sort of the same key. */
    data class SortSelectedIntent(val option: FilterItem.FilterOption) : PrinoTiaIntent()
}
