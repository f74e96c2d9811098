package com.evtetec.api.unison

import com.evtetec.api.unison.component.PrinoTiaResponse
import io.reactivex.Single
import retrofit2.http.GET
import retrofit2.http.Url

/** A feed page by its URL (a page section's source, the browse landing). */
interface FeedApi {
    @GET
    fun fetchFeed(@Url url: String): Single<PrinoTiaResponse>
}
