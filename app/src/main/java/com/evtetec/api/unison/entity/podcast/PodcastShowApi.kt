package com.evtetec.api.unison.entity.podcast

import com.evtetec.api.unison.entity.EntityTitleResponse
import io.reactivex.Single
import retrofit2.http.GET
import retrofit2.http.Url

/** The podcast show API: a podcast's title by its URL. */
interface PodcastShowApi {
    @GET
    fun title(@Url url: String): Single<EntityTitleResponse>
}
