package com.evtetec.model.media

import io.reactivex.Single

/** What the player needs to know of a video besides its stream. */
data class VideoDetails(val id: String, val title: String?, val streamType: String?)

interface VideoRepository {
    fun getVideo(id: String): Single<VideoDetails>
}
