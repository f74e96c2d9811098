/*
 * Retrofit declarations of the search endpoints, each at a full URL passed through @Url. search
 * and searchPage send the text as "query", while the ByUrl variants send none. The Page variants
 * add a "page" token and a "limit" count.
 */
package com.evtetec.api.unison

import com.evtetec.api.unison.raw.search.SearchResponse
import io.reactivex.Single
import retrofit2.http.GET
import retrofit2.http.Query
import retrofit2.http.Url

/** The search API: a query's results, page by page ("page", "limit"); each call takes its endpoint's URL. */
interface SearchApi {
    @GET
    fun search(@Url url: String, @Query("query") query: String, @Query("autoCorrect") autoCorrect: Boolean): Single<SearchResponse>

    @GET
    fun searchByUrl(@Url url: String): Single<SearchResponse>

    /**
     * autoCorrect is nullable here, and Retrofit leaves out a query parameter whose value is null.
     */
    @GET
    fun searchPage(
        @Url url: String,
        @Query("query") query: String,
        @Query("page") page: String,
        @Query("limit") count: Int,
        @Query("autoCorrect") autoCorrect: Boolean?,
    ): Single<SearchResponse>

    @GET
    fun searchPageByUrl(
        @Url url: String,
        @Query("page") page: String,
        @Query("limit") count: Int,
        @Query("autoCorrect") autoCorrect: Boolean?,
    ): Single<SearchResponse>
}
