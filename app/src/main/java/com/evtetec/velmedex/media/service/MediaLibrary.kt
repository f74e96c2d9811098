package com.evtetec.velmedex.media.service

import com.evtetec.bookmark.repository.BookmarkRepository
import com.evtetec.media.datasource.source.MediaItemParams
import com.evtetec.model.core.ContentReference2
import com.evtetec.model.media.Video2
import com.evtetec.model.media.VideoRepository
import com.evtetec.velmedex.media.service.cfa.CfaMediaRepository
import io.reactivex.Completable
import io.reactivex.Single

/** Videos by id, from the CFA media service. */
class CfaVideoRepository(private val cfaMediaRepository: CfaMediaRepository) : VideoRepository {
    override fun getVideo(id: String): Single<Video2> = cfaMediaRepository.requestVideo(MediaItemParams(id, "video"))
        .map { list -> list.first().let { Video2(it.id ?: id, it.title, it.streamType) } }
}

/** The bookmarks of this session, kept in memory in the order they were saved. */
class SessionBookmarkRepository : BookmarkRepository {
    private val bookmarks = mutableListOf<ContentReference2>()

    override fun getAll(): Single<List<ContentReference2>> = Single.fromCallable { synchronized(bookmarks) { bookmarks.toList() } }

    override fun add(reference: ContentReference2): Completable = Completable.fromAction {
        synchronized(bookmarks) { if (bookmarks.none { it.id == reference.id && it.type == reference.type }) bookmarks.add(reference) }
    }

    override fun remove(id: String): Completable = Completable.fromAction { synchronized(bookmarks) { bookmarks.removeAll { it.id == id } } }
}
