/*
 * Fetches the feature configuration body through Retrofit, unparsed, from whatever full URL the
 * caller passes.
 */
package com.evtetec.configuration.feature.catalog.data

import io.reactivex.Single
import okhttp3.ResponseBody
import retrofit2.http.GET
import retrofit2.http.Url

/** The feature configuration host. */
interface FeatureConfigurationApi {
    @GET
    fun featureConfiguration(@Url url: String): Single<ResponseBody>
}
