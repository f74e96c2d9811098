/*
 * Caches the first non-null configuration from a delegate, reached through either the synchronous
 * or the reactive path, and serves it afterwards without calling the delegate again.
 */
package com.evtetec.configuration.feature.catalog.data

import com.evtetec.configuration.feature.catalog.FeatureConfigurationCatalog.Source.Extension.EntryProvider
import com.evtetec.configuration.feature.model.FeatureConfiguration
import com.evtetec.extension.rx.toSingleOrNull
import io.reactivex.Single
import java.util.concurrent.Semaphore

internal class InMemoryCacheDataSource(private val delegate: EntryProvider) : EntryProvider {
    /**
     * A single permit serialises calls to the delegate, so concurrent cache misses trigger one
     * load at a time.
     */
    private val lock = Semaphore(1)

    @Volatile
    private var cachedValue: FeatureConfiguration? = null

    override fun loadEntries(): Single<FeatureConfiguration> {
        return cachedValue?.toSingleOrNull()
            ?: Single
                .fromCallable { lock.acquire() }
                .flatMap { cachedValue?.toSingleOrNull() ?: delegate.loadEntries().doOnSuccess { cachedValue = it } }
                .doFinally { lock.release() }
    }

    override fun get(): FeatureConfiguration? {
        return cachedValue
            ?: try {
                lock.acquire()
                // A null from the delegate leaves the cache empty, so the next call asks the
                // delegate again.
                cachedValue
                    ?: delegate.get().also { cachedValue = it }
            } finally {
                lock.release()
            }
    }
}
