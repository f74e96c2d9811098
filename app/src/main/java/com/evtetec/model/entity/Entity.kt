package com.evtetec.model.entity

import com.evtetec.model.core.FilterItem
import com.evtetec.model.search.SearchResult
import io.reactivex.Single

/** An entity's page of content: its [title], the [results] and the [nextPage], null on the last. */
data class Entity(val title: String, val results: List<SearchResult>, val nextPage: String?)

/** An entity's content by id or URL, whole or page by page. */
interface EntityRepository {
    fun pageById(entityId: String, page: String, count: Int, filters: List<FilterItem>, sortOption: String?): Single<Entity>

    fun fetchByUrl(filterUrl: String): Single<Entity>

    fun fetchById(entityId: String, filters: List<FilterItem>, sortOption: String?): Single<Entity>

    fun pageByUrl(url: String, page: String, count: Int): Single<Entity>
}
