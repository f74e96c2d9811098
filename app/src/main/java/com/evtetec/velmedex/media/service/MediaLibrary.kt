/*
 * Fetches one video through the CFA media repository and turns the first item of the answer into
 * VideoDetails.
 */
package com.evtetec.velmedex.media.service

import com.evtetec.media.datasource.source.MediaItemParams
import com.evtetec.model.media.VideoDetails
import com.evtetec.model.media.VideoRepository
import com.evtetec.velmedex.media.service.cfa.CfaMediaRepository
import io.reactivex.Single

/** Videos by id, from the CFA media service. */
class CfaVideoRepository(private val cfaMediaRepository: CfaMediaRepository) : VideoRepository {
    /**
     * An empty answer makes first() throw and fails the Single; a null item id falls back to the
     * requested id.
     */
    override fun getVideo(id: String): Single<VideoDetails> = cfaMediaRepository.requestVideo(MediaItemParams(id, "video"))
        .map { list -> list.first().let { VideoDetails(it.id ?: id, it.title, it.streamType) } }
}
