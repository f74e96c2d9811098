/*
 * A Retrofit interface that fetches the experiments document from whatever full URL the caller
 * passes.
 */
package com.evtetec.experiments.api

import com.evtetec.experiments.api.model.ExperimentsResponse
import io.reactivex.Single
import retrofit2.http.GET
import retrofit2.http.Url

/** The experiments host. */
interface ExperimentsApi {
    @GET
    fun experiments(@Url url: String): Single<ExperimentsResponse>
}
