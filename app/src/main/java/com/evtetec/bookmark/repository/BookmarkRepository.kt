package com.evtetec.bookmark.repository

import com.evtetec.model.core.Content
import com.evtetec.model.core.ContentReference
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single

/** The user's bookmarked content. */
interface BookmarkRepository {
    fun allBookmarks(): Single<Set<Content.Reference<*>>>

    fun addBookmarkById(id: String, type: String): Completable

    fun addBookmark(reference: Content.Reference<*>): Completable

    fun addBookmarks(references: List<Content.Reference<*>>): Completable

    fun removeBookmark(bookmarkId: String): Completable

    fun removeAllBookmarks(): Completable

    /** The bookmarks again after each add or remove. */
    fun observe(): Observable<Set<Content.Reference<*>>>

    /** Keeps all of [references] that name content as bookmarks (the legacy migration's copy). */
    fun saveAll(references: List<ContentReference<*>>): Completable =
        addBookmarks(references.filterIsInstance<Content.Reference<*>>())

    /** The saved items as typed references (what the media's save service reads). */
    fun getAll(): Single<List<ContentReference.Typed<*>>> =
        allBookmarks().map { it.filterIsInstance<ContentReference.Typed<*>>() }

    fun add(reference: ContentReference.Typed<*>): Completable = addBookmark(reference)

    fun remove(id: String): Completable = removeBookmark(id)

    /** The bookmarks, under the name the content repositories read them by. */
    fun bookmarks(): Single<Set<Content.Reference<*>>> = allBookmarks()

    fun add(id: String, type: String): Completable = addBookmarkById(id, type)
}
