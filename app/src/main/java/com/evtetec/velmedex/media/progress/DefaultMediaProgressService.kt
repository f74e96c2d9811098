/*
 * Serves progress requests by reading the media item's stored position from the progress
 * repository.
 */
package com.evtetec.velmedex.media.progress

import com.evtetec.media.common.progress.MediaProgressService
import com.evtetec.progress.repository.ProgressRepository
import io.reactivex.Maybe
import io.reactivex.Single

class DefaultMediaProgressService(
    private val progressRepository: ProgressRepository
) : MediaProgressService {
    /**
     * If no record exists, toSingle fails with NoSuchElementException instead of emitting a value.
     */
    override fun requestProgress(mediaId: String): Single<Int> = progressRepository.getProgress(mediaId)
        .flatMap { Maybe.just(it.position.toInt()) }
        .toSingle()
}
