/*
 * Migrates bookmarks from a legacy database file named VelmeDex.db into BookmarkRepository, then
 * deletes that file. executeMigration first checks on the given scheduler whether the file exists.
 * If it does, doMigration reads content ids by category, turns them into typed content references,
 * saves them, and finally deletes the database. Errors are logged and sent through the courier as
 * ErrorEvent, then swallowed, so the returned Completable completes.
 */
package com.evtetec.velmedex.legacy.database

import android.app.Application
import com.evtetec.bookmark.repository.BookmarkRepository
import com.evtetec.courier.Courier
import com.evtetec.extension.rx.RxExtensions2
import com.evtetec.log.Logger2
import com.evtetec.model.article.ArticleModelType
import com.evtetec.model.core.ContentModel
import com.evtetec.model.core.ContentReference
import com.evtetec.model.core.ContentReference2
import com.evtetec.model.core.GalleryContent2
import com.evtetec.model.media.Video2
import com.evtetec.telx.event.ErrorEvent
import com.evtetec.util.rx.RxUtils
import io.reactivex.Completable
import io.reactivex.Scheduler
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

/**
 * Copies bookmarks from the legacy "VelmeDex.db" database into BookmarkRepository, then deletes
 * that database.
 */
class VelmeDexLegacyBookmarkMigrationService(
    private val application: Application,
    private val db: LegacyDatabase,
    private val bookmarkRepository: BookmarkRepository,
    private val courier: Courier
) {
    private fun databaseExists() = RxUtils.createSingle {
        RxExtensions2.emitSuccess(it, application.getDatabasePath("VelmeDex.db").exists())
    }

    private fun readLegacyBookmarks(): List<ContentReference2<*>> {
        // Ids are fetched eagerly inside the use block in the order story, wirestory, video,
        // gallery. Story and wirestory both become ArticleModelType references, and the lazy
        // sequence mapping runs only at toList.
        return db.use {
            db.getContentIds("story").toContentReferences(ArticleModelType::class.java) +
            db.getContentIds("wirestory").toContentReferences(ArticleModelType::class.java) +
            db.getContentIds("video").toContentReferences(Video2::class.java) +
            db.getContentIds("gallery").toContentReferences(GalleryContent2::class.java)
        }.toList()
    }

    private fun List<String>.toContentReferences(typeClass: Class<out ContentModel>) : Sequence<ContentReference2<*>> {
        return asSequence().map { ContentReference.Typed(typeClass, it) }
    }

    private fun saveBookmarks(bookmarks: List<ContentReference2<*>>): Completable {
        // An empty list skips the repository call and completes at once.
        return if (bookmarks.isNotEmpty()) {
            bookmarkRepository.saveAll(bookmarks)
        } else {
            Completable.complete()
        }
    }

    private fun deleteLegacyDatabase() = Completable.fromCallable {
        application.deleteDatabase("VelmeDex.db")
    }

    private fun doMigration(): Completable {
        return Single.fromCallable {
            readLegacyBookmarks()
        }.flatMapCompletable {
            saveBookmarks(it)
        }.onErrorComplete {
            Logger2.instance.error().log(it)
            courier.send(ErrorEvent(it))
            true
        }.andThen(deleteLegacyDatabase())
    }

    fun executeMigration(scheduler: Scheduler = Schedulers.io()): Completable {
        return databaseExists()
            .subscribeOn(scheduler)
            .flatMapCompletable { if (it) doMigration() else Completable.complete() }
            .onErrorComplete { Logger2.instance.error().log(it); courier.send(ErrorEvent(it)); true }
    }
}
