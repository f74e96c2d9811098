/*
 * Backs the save feature with bookmarks: saving, removing and checking all work on bookmark
 * entries typed as Video2, while whether saving is offered depends on the video's stream type from
 * the video repository.
 */
package com.evtetec.velmedex.media.service

import com.evtetec.bookmark.repository.BookmarkRepository
import com.evtetec.media.ui.feature.save.service.SaveMediaService
import com.evtetec.model.core.ContentReference
import com.evtetec.model.media.Video2
import com.evtetec.model.media.VideoRepository
import io.reactivex.Completable
import io.reactivex.Single

class AbcSaveMediaService(
    private val bookmarkRepository: BookmarkRepository,
    private val videoRepository: VideoRepository
) : SaveMediaService {

    override fun remove(mediaId: String): Completable = bookmarkRepository.remove(mediaId)

    /**
     * Scans every bookmark, so an entry matches only when its content type is Video2 and its id
     * equals mediaId.
     */
    override fun isSaved(mediaId: String): Single<Boolean> = bookmarkRepository.getAll()
        .map { bookmarks ->
            bookmarks.any { it.contentType == Video2::class.java && it.id == mediaId }
        }

    override fun save(mediaId: String): Completable = bookmarkRepository.add(ContentReference.Typed(Video2::class.java, mediaId))

    // Saving is disabled for live streams.
    override fun isEnabled(mediaId: String): Single<Boolean> = videoRepository.getVideo(mediaId)
        .map {
            // A null streamType counts as not live, so saving stays enabled, while "live" in any
            // letter case disables it.
            !(it.streamType?.equals("LIVE", ignoreCase = true) ?: false)
        }
}
