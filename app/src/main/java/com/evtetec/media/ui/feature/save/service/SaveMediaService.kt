package com.evtetec.media.ui.feature.save.service

import io.reactivex.Completable
import io.reactivex.Single

/** Saving a media item for later, from the player. */
interface SaveMediaService {
    fun save(mediaId: String): Completable
    fun remove(mediaId: String): Completable
    fun isSaved(mediaId: String): Single<Boolean>
    /** Live items can't be saved. */
    fun isEnabled(mediaId: String): Single<Boolean>
}
