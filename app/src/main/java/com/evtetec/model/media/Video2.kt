package com.evtetec.model.media

import io.reactivex.Single

/** A video as the content model knows it. */
data class Video2(val id: String, val title: String?, val streamType: String?)

interface VideoRepository {
    fun getVideo(id: String): Single<Video2>
}
