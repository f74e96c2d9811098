package com.evtetec.api.unison.entity.topic

import com.evtetec.model.entity.topic.TopicEntity
import io.reactivex.Single
import retrofit2.http.GET
import retrofit2.http.Url

/** The topic API: a topic by its URL. */
interface TopicEntityApi {
    @GET
    fun topic(@Url url: String): Single<TopicResponse>
}

/** `{"topic": {"id", "title"}}`. */
data class TopicResponse(val topic: TopicEntity)
