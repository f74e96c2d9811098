package com.evtetec.media.common.progress

import io.reactivex.Single

/** The saved playback position of a media item, in milliseconds. */
interface MediaProgressService {
    fun requestProgress(mediaId: String): Single<Int>

    fun progressFor(id: String): Single<Int> = requestProgress(id)
}
