package com.evtetec.api.unison.entity.layout

import io.reactivex.Single
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Url

/** The entity layout API: a page's layout by its URL (with the features the app knows), or by id. */
interface EntityLayoutApi {
    @GET
    fun fetchLayout(@Url location: String, @Query("features") features: List<String>): Single<EntityLayoutResponse>

    @GET
    fun layout(@Url url: String): Single<EntityLayoutResponse>

    @GET("layouts/{id}.json")
    fun loadEntityLayout(@Path("id") layoutId: String, @Query("features") features: List<String>): Single<EntityLayoutResponse>
}

/** The API's answer: `{"layout": EntityLayout}`. */
data class EntityLayoutResponse(val layout: EntityLayout) {
    fun entityLayout(): EntityLayout = layout
}
