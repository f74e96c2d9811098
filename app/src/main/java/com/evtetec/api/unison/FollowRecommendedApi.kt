package com.evtetec.api.unison

import com.evtetec.api.unison.component.ComponentEnvelope
import io.reactivex.Single
import retrofit2.http.GET
import retrofit2.http.Url

/** The follow API's recommendations: components (interest tags) the user may want to follow. */
interface FollowRecommendedApi {
    @GET
    fun fetchRecommended(@Url url: String): Single<FollowRecommendedResponse>
}

/** `{"components": [component]}`; read with the feed's component types. */
data class FollowRecommendedResponse(val components: List<ComponentEnvelope<*>>? = null)
