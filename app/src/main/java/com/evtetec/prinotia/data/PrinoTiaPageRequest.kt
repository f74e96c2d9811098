package com.evtetec.prinotia.data

import com.evtetec.model.core.FilterItem
import com.evtetec.model.core.PrinoTiaSelection
import com.evtetec.model.core.PrinoTiaSource
import com.evtetec.model.core.ViewOption

/** A request for a page of a feed: the feed, its filters and selection, which page, and its view options. */
data class PrinoTiaPageRequest(
    private val source: PrinoTiaSource,
    private val pageRequest: PrinoTiaPageRequestParameters,
    private val filters: List<FilterItem> = emptyList(),
    private val selection: PrinoTiaSelection? = null,
    private val viewOptions: List<ViewOption> = emptyList(),
) {
    fun source(): PrinoTiaSource = source
    fun pageRequest(): PrinoTiaPageRequestParameters = pageRequest
    fun filters(): List<FilterItem> = filters
    fun selection(): PrinoTiaSelection? = selection
    fun viewOptions(): List<ViewOption> = viewOptions
}

/** Which page: the first (optionally from an entry), or the one a page's token names. */
sealed class PrinoTiaPageRequestParameters {
    data class Initial(private val entryId: String? = null) : PrinoTiaPageRequestParameters() {
        fun entryId(): String? = entryId
    }

    data class NonInitial(private val token: String, private val count: Int) : PrinoTiaPageRequestParameters() {
        fun token(): String = token
        fun count(): Int = count
    }
}
