package com.evtetec.velmedex.search

import com.evtetec.api.unison.raw.search.SearchResponse
import com.evtetec.model.search.SearchResult
import com.evtetec.model.search.SearchResults

/** Maps the search API's answers to the app's model; results without an id are dropped. */
class SearchRepositoriesMapping {
    fun toSearchResults(response: SearchResponse): SearchResults {
        val results = response.results.orEmpty().mapNotNull { item ->
            item.id?.let { SearchResult(it, item.type.orEmpty(), item.title.orEmpty()) }
        }
        return SearchResults(response.query.orEmpty(), response.total ?: results.size, results, response.nextPage)
    }
}
