/*
 * Fetches the feature configuration from the network, parses it with Moshi and keeps the raw JSON
 * in a file cache, which serves as the fallback when fetching fails. Two volatile fields separate
 * the latest successful fetch from the value handed to callers, and the latter is never replaced
 * once non-null. The synchronous get answers at once from memory or the file and starts a
 * background fetch. Network attempts in loadEntries are serialised behind a single-permit
 * semaphore.
 */
package com.evtetec.configuration.feature.catalog.data

import android.annotation.SuppressLint
import android.app.Application
import com.evtetec.configuration.feature.catalog.FeatureConfigurationCatalog.Source.Extension.EntryProvider
import com.evtetec.configuration.feature.model.FeatureConfiguration
import com.evtetec.configuration.feature.model.raw.FeatureConfigurationCatalogEntry
import com.evtetec.configuration.feature.model.raw.toFeatureConfiguration
import com.evtetec.extension.rx.toSingleOrNull
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import dagger.internal.DoubleCheck
import dagger.internal.Provider
import io.reactivex.Scheduler
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.util.concurrent.Semaphore
import java.util.concurrent.atomic.AtomicReference
import kotlin.reflect.KClass

internal class RemoteDataSource(
    private val url: Single<String>,
    private val api: FeatureConfigurationApi,
    private val parser: JsonAdapter<FeatureConfigurationCatalogEntry>,
    private val fileCache: FileCache,
    scheduler: Scheduler
) : EntryProvider {
    /**
     * The factory must return a FeatureConfigurationApi, or the cast throws during construction.
     */
    constructor(
        application: Application,
        createApi: KClass<*>.() -> Any?,
        url: Single<String>,
        parser: Moshi,
        scheduler: Scheduler = Schedulers.io()
    ) : this(
        api = FeatureConfigurationApi::class.createApi() as FeatureConfigurationApi,
        url = url,
        parser = parser.adapter(FeatureConfigurationCatalogEntry::class.java),
        fileCache = FileCache(application, File(application.cacheDir, "rfc.json")),
        scheduler = scheduler
    )

    private val fetchLock = Semaphore(1)
    /**
     * Background fetches go through loadEntries, so they share its lock, retries and caching.
     */
    private val headlessFetch = HeadlessFetch({ loadEntries() }, scheduler)

    /**
     * The value returned to callers; once non-null it stays fixed, so later fetches do not change
     * what either method returns.
     */
    @Volatile
    private var cachedValue: FeatureConfiguration? = null

    /**
     * The latest parsed network result; while it is set, loadEntries skips the network and get
     * starts no background fetch.
     */
    @Volatile
    private var fetchedValue: FeatureConfiguration? = null

    // Lazily reads the previously stored configuration from the file cache.
    private val cacheProvider: Provider<FeatureConfiguration?> = DoubleCheck.provider(
        Provider { fileCache.read(parser::fromJson)?.toFeatureConfiguration() }
    )

    /**
     * Prefers the fetched value, otherwise the file contents, which are read at most once; the
     * result is stored even when null.
     */
    private fun resolveValue(): FeatureConfiguration? {
        return cachedValue
            ?: synchronized(this) {
                cachedValue ?: ((fetchedValue ?: cacheProvider.get()).also { cachedValue = it })
            }
    }

    override fun loadEntries(): Single<FeatureConfiguration> {
        return (
            fetchedValue
                ?.toSingleOrNull()
                ?: Single
                    .fromCallable { fetchLock.acquire() }
                    .flatMap {
                        // Rechecks after the permit is held so queued callers reuse a fresh
                        // result; a null parse makes map fail, and any failure is retried twice
                        // before falling back to resolveValue.
                        fetchedValue?.toSingleOrNull() ?: url
                            .flatMap(api::featureConfiguration)
                            .map { it.source().readUtf8() }
                            .map<FeatureConfiguration> { source ->
                                parser.fromJson(source)?.toFeatureConfiguration()?.also {
                                    // The value is published before the JSON is written, so the
                                    // file only holds text that parsed successfully.
                                    fetchedValue = it
                                    fileCache.write(source)
                                }
                            }
                            .retry(2)
                            .onErrorReturn { resolveValue() }
                    }
                    .doFinally(fetchLock::release)
            )
            .map { result ->
                if (cachedValue == null) {
                    // Double-checked so that only the first result ever becomes the shared value.
                    synchronized(this) {
                        if (cachedValue == null) {
                            cachedValue = result
                        }
                    }
                }
                // Returns the shared value rather than the result, so a caller may receive an
                // earlier configuration than the one just fetched.
                cachedValue
            }
    }

    override fun get(): FeatureConfiguration? {
        if (fetchedValue == null) {
            headlessFetch.start()
        }

        // Does not wait for the background fetch; the first calls may return the file contents or
        // null.
        return resolveValue()
    }

    // Runs the fetch in the background; a failed attempt allows a later one, a successful one does not.
    private class HeadlessFetch(private val fetch: () -> Single<FeatureConfiguration>, private val scheduler: Scheduler) {
        private enum class State {
            IDLE,
            IN_PROGRESS,
            DONE
        }

        private val state = AtomicReference(State.IDLE)

        @SuppressLint("CheckResult")
        fun start() {
            // Only a call that finds the state IDLE starts a fetch; calls made while it is in
            // progress or after success do nothing.
            if (state.compareAndSet(State.IDLE, State.IN_PROGRESS)) {
                fetch()
                    .subscribeOn(scheduler)
                    .subscribe({ state.set(State.DONE) }, { state.set(State.IDLE) })
            }
        }
    }
}
