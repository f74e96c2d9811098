package com.evtetec.velmedex.media.service

import com.evtetec.bookmark.repository.BookmarkRepository
import com.evtetec.media.datasource.source.MediaItemParams
import com.evtetec.model.core.ContentReference
import com.evtetec.model.media.VideoDetails
import com.evtetec.model.media.VideoRepository
import com.evtetec.velmedex.media.service.cfa.CfaMediaRepository
import io.reactivex.Completable
import io.reactivex.Single

/** Videos by id, from the CFA media service. */
class CfaVideoRepository(private val cfaMediaRepository: CfaMediaRepository) : VideoRepository {
    override fun getVideo(id: String): Single<VideoDetails> = cfaMediaRepository.requestVideo(MediaItemParams(id, "video"))
        .map { list -> list.first().let { VideoDetails(it.id ?: id, it.title, it.streamType) } }
}

/** The bookmarks of this session, kept in memory in the order they were saved. */
class SessionBookmarkRepository : BookmarkRepository {
    private val bookmarks = mutableListOf<ContentReference.Typed<*>>()

    override fun getAll(): Single<List<ContentReference.Typed<*>>> = Single.fromCallable { synchronized(bookmarks) { bookmarks.toList() } }

    override fun add(reference: ContentReference.Typed<*>): Completable = Completable.fromAction {
        synchronized(bookmarks) { if (bookmarks.none { it.id == reference.id && it.contentType == reference.contentType }) bookmarks.add(reference) }
    }

    override fun remove(id: String): Completable = Completable.fromAction { synchronized(bookmarks) { bookmarks.removeAll { it.id == id } } }
}
