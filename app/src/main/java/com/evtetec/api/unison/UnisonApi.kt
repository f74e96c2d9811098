package com.evtetec.api.unison

import io.reactivex.Single
import retrofit2.http.GET
import retrofit2.http.Query
import retrofit2.http.Url

/** The content API. */
interface UnisonApi {
    /** The app link of a web page of the app's sites. */
    @GET
    fun getWebDeepLink(@Url endpoint: String, @Query("url") url: String): Single<WebDeepLink>
}

data class WebDeepLink(val url: String)
