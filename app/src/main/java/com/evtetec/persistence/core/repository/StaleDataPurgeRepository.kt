package com.evtetec.persistence.core.repository

import com.evtetec.model.core.TimeInterval
import io.reactivex.Completable
import io.reactivex.schedulers.Schedulers
import java.io.File

/** Removes cached data. */
interface StaleDataPurgeRepository {
    /** Deletes what was cached longer ago than [olderThan]. */
    fun purge(olderThan: TimeInterval): Completable
}

/** The app's cache folder: its files last written before the interval are deleted. */
class CacheDirectoryPurgeRepository(private val cacheDir: File) : StaleDataPurgeRepository {
    override fun purge(olderThan: TimeInterval): Completable = Completable.fromAction {
        val before = System.currentTimeMillis() - olderThan.toMillis()
        cacheDir.walkBottomUp().filter { it != cacheDir && it.lastModified() <= before }.forEach { it.delete() }
    }.subscribeOn(Schedulers.io())
}
