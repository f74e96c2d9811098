package com.evtetec.bookmark.repository

import com.evtetec.model.core.ContentReference
import io.reactivex.Completable
import io.reactivex.Single

/** The user's saved items. */
interface BookmarkRepository {
    fun getAll(): Single<List<ContentReference.Typed<*>>>
    fun add(reference: ContentReference.Typed<*>): Completable
    fun remove(id: String): Completable
}
