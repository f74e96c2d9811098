/*
 * Loads search entities by calling UnisonEntityApi and turning each response into an Entity with
 * the mapper. The id-based calls first resolve the endpoint URL through EndpointRepository inside
 * the same Single, so a failed lookup fails the result before any fetch is made. The URL-based
 * calls go straight to the API.
 */
package com.evtetec.velmedex.search

import com.evtetec.velmedex.application.configuration.endpoint.EndpointRepository
import com.evtetec.api.unison.UnisonEntityApi
import com.evtetec.filterMenu.data.transformer.FilterQueryParameterTransformer
import com.evtetec.model.core.FilterItem
import com.evtetec.model.entity.Entity
import com.evtetec.model.entity.EntityRepository
import io.reactivex.Single

class AbcTopicRepository(
    private val entityApi: UnisonEntityApi,
    private val mapper: SearchRepositoriesMapping,
    private val endpointRepository: EndpointRepository,
    private val filterQueryParameterTransformer: FilterQueryParameterTransformer
) : EntityRepository {
    override fun pageById(entityId: String, page: String, count: Int, filters: List<FilterItem>, sortOption: String?): Single<Entity> {
        return endpointRepository.entityUrl(entityId).flatMap { searchEndpoint ->
            entityApi.fetchPage(searchEndpoint, page, count, buildFilterMap(filters), sortOption)
        }.map {
            mapper.toEntity(it)
        }
    }

    /**
     * The URL is used exactly as given, with no endpoint lookup and no filter map or sort option.
     */
    override fun fetchByUrl(filterUrl: String): Single<Entity> {
        return entityApi.fetch(filterUrl).map {
            mapper.toEntity(it)
        }
    }

    override fun fetchById(entityId: String, filters: List<FilterItem>, sortOption: String?): Single<Entity> {
        return endpointRepository.entityUrl(entityId).flatMap { searchEndpoint ->
            entityApi.fetch(searchEndpoint, buildFilterMap(filters), sortOption)
        }.map {
            mapper.toEntity(it)
        }
    }

    /**
     * Unlike pageById, this passes no filters or sort option, so any query the caller needs must
     * already be in the URL.
     */
    override fun pageByUrl(url: String, page: String, count: Int): Single<Entity> {
        return entityApi.fetchPage(url, page, count).map {
            mapper.toEntity(it)
        }
    }

    /**
     * The transformer's output becomes a flat query map. Kotlin's associate keeps the last value
     * for a repeated key, so two items with the same key send only the later value.
     */
    private fun buildFilterMap(filters: List<FilterItem>): Map<String, String> =
        filterQueryParameterTransformer.transform(filters).associate {
            it.key() to it.value()
        }
}
