package com.evtetec.api.unison

import com.evtetec.api.unison.raw.search.SearchResponse
import io.reactivex.Single
import retrofit2.http.GET
import retrofit2.http.Query
import retrofit2.http.QueryMap
import retrofit2.http.Url

/** An entity's content (a topic's results) by its URL, with filters and a sort, page by page ("page", "limit"). */
interface UnisonEntityApi {
    @GET
    fun fetch(@Url url: String): Single<SearchResponse>

    @GET
    fun fetch(@Url url: String, @QueryMap filters: Map<String, String>, @Query("sort") sortOption: String?): Single<SearchResponse>

    @GET
    fun fetchPage(@Url url: String, @Query("page") page: String, @Query("limit") count: Int): Single<SearchResponse>

    @GET
    fun fetchPage(
        @Url url: String,
        @Query("page") page: String,
        @Query("limit") count: Int,
        @QueryMap filters: Map<String, String>,
        @Query("sort") sortOption: String?,
    ): Single<SearchResponse>
}
