package com.evtetec.model.search

/** One page of the results of [query]; [nextPage] names the page after it, null on the last page. */
data class SearchResults(val query: String, val total: Int, val results: List<SearchResult>, val nextPage: String?)

/** A content item found. */
data class SearchResult(val id: String, val type: String, val title: String)
