package com.evtetec.velmedex.media.service.cfa

import com.evtetec.media.datasource.cfa.model.Media
import io.reactivex.Single
import retrofit2.http.GET
import retrofit2.http.Url

/** The CFA media endpoint: one media JSON per URL. */
interface CfaMediaApi {
    @GET
    fun getMedia(@Url url: String): Single<Media>
}
