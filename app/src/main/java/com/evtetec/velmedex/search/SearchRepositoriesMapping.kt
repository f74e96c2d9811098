package com.evtetec.velmedex.search

import com.evtetec.api.unison.component.PrinoTiaResponse
import com.evtetec.api.unison.raw.search.SearchResponse
import com.evtetec.cuento.cfa.mapping.toPrinoTia
import com.evtetec.model.entity.Entity
import com.evtetec.model.landing.Landing
import com.evtetec.velmedex.cfa.model.mapping.toCard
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

    /** An entity's content: the query it was found by as its title, and its results. */
    fun toEntity(response: SearchResponse): Entity =
        toSearchResults(response).let { Entity(it.query, it.results, it.nextPage) }

    /** The browse landing: the feed page's cards, under the page's section title. */
    fun toLanding(response: PrinoTiaResponse): Landing =
        response.toPrinoTia(null, { component, index -> component.toCard(index) }, "https://media.example")
            .let { Landing(it.emptyTitle, it.components) }
}
