package com.evtetec.core

import app.retry.RetryingCompletableCache
import io.reactivex.Completable

/**
 * Runs an initialization once for all callers; a failed run is run again by the next caller. With
 * swallowErrors, a failed run completes instead of failing its callers.
 */
class CacheableInitializer(swallowErrors: Boolean, initialization: () -> Completable) {
    private val cache = RetryingCompletableCache(swallowErrors, initialization)

    fun initialize(): Completable = cache.asCompletable
}
