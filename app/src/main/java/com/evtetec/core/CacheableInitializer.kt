package com.evtetec.core

import io.reactivex.Completable

/**
 * Runs [initializer] on [initialize]. With [cache], a completed run is kept: later calls complete at
 * once; a failed run is not kept, so the next call tries again.
 */
class CacheableInitializer(private val cache: Boolean, private val initializer: () -> Completable) {
    @Volatile
    private var run: Completable? = null

    fun initialize(): Completable = Completable.defer {
        if (!cache) return@defer initializer()
        synchronized(this) {
            run ?: initializer().doOnError { synchronized(this) { run = null } }.cache().also { run = it }
        }
    }
}
