package com.evtetec.velmedex.entity.shows.api.unison

import com.evtetec.api.unison.entity.EntityTitleResponse
import io.reactivex.Single
import retrofit2.http.GET
import retrofit2.http.Url

/** The show API: a show's title by its URL. */
interface ShowEntityApi {
    @GET
    fun title(@Url url: String): Single<EntityTitleResponse>
}
