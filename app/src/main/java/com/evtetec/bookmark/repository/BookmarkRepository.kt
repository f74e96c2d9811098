package com.evtetec.bookmark.repository

import com.evtetec.model.core.ContentReference2
import io.reactivex.Completable
import io.reactivex.Single

/** The user's saved items. */
interface BookmarkRepository {
    fun getAll(): Single<List<ContentReference2>>
    fun add(reference: ContentReference2): Completable
    fun remove(id: String): Completable
}
