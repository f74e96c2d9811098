package com.evtetec.api.unison.raw.search

/** The search API's answer: one page of the results of [query]; [nextPage] is null on the last page. */
data class SearchResponse(
    val query: String?,
    val page: String?,
    val total: Int?,
    val nextPage: String?,
    val results: List<SearchResultItem>?,
)

/** One result: a content item's [id], [type] and [title]. */
data class SearchResultItem(val id: String?, val type: String?, val title: String?)
