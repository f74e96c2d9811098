package com.evtetec.model.search

import io.reactivex.Single

/** Search results: a query's first page, or page [page] of [count] results, by the endpoint or by a URL. */
interface SearchRepository {
    fun fetchSearchResults(query: String, isSuggestedTerm: Boolean): Single<SearchResults>

    fun fetchSearchResultsByUrl(url: String): Single<SearchResults>

    fun fetchPageResults(query: String, page: String, count: Int, autoCorrect: Boolean?): Single<SearchResults>

    fun fetchPageResultsByUrl(url: String, page: String, count: Int, autoCorrect: Boolean?): Single<SearchResults>
}
