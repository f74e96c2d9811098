/*
 * Runs searches through SearchApi and converts each response to SearchResults with the shared
 * mapper. The query-based methods first resolve the search endpoint URL and then run the API call
 * on that URL. The ByUrl variants skip the lookup and call the API with the URL they are given.
 */
package com.evtetec.velmedex.search

import com.evtetec.velmedex.application.configuration.endpoint.SearchEndpointRepository
import com.evtetec.api.unison.SearchApi
import com.evtetec.model.search.SearchRepository
import com.evtetec.model.search.SearchResults
import io.reactivex.Single

class AbcSearchRepository(
    private val searchApi: SearchApi,
    private val mapper: SearchRepositoriesMapping,
    private val endpointRepository: SearchEndpointRepository
) : SearchRepository {

    /**
     * isSuggestedTerm is negated before it is passed, so a suggested term (true) sends false to
     * search.
     */
    override fun fetchSearchResults(query: String, isSuggestedTerm: Boolean): Single<SearchResults> =
        endpointRepository.searchUrl()
            .flatMap { searchApi.search(it, query, isSuggestedTerm.not()) }
            .map { mapper.toSearchResults(it) }

    override fun fetchSearchResultsByUrl(url: String): Single<SearchResults> =
        searchApi.searchByUrl(url)
            .map { mapper.toSearchResults(it) }

    /**
     * autoCorrect may be null and is passed on unchanged.
     */
    override fun fetchPageResults(query: String, page: String, count: Int, autoCorrect: Boolean?): Single<SearchResults> =
        endpointRepository.searchUrl()
            .flatMap { searchApi.searchPage(it, query, page, count, autoCorrect) }
            .map { mapper.toSearchResults(it) }

    override fun fetchPageResultsByUrl(url: String, page: String, count: Int, autoCorrect: Boolean?): Single<SearchResults> =
        searchApi.searchPageByUrl(url, page, count, autoCorrect)
            .map { mapper.toSearchResults(it) }
}
