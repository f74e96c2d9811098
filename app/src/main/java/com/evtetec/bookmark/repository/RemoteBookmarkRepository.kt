/*
 * Stores bookmarks on a remote preferences service and mirrors them in an in-memory map keyed by
 * reference id. Each operation first resolves an endpoint URL from the configuration repository
 * and then calls the preference API. Only after that call completes does it update the map and
 * publish the whole cached set to observers. allBookmarks fills the map without publishing, so
 * subscribers to observe hear only about adds and removes.
 */
package com.evtetec.bookmark.repository

import com.evtetec.api.unison.PreferenceApi
import com.evtetec.api.unison.raw.preference.Preference
import com.evtetec.api.unison.raw.preference.Preferences
import com.evtetec.bookmark.mapper.BookmarkMapper
import com.evtetec.dtci.cuento.configuration.endpoint.EndpointConfigurationRepository
import com.evtetec.model.core.Content
import com.jakewharton.rxrelay2.PublishRelay
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single

/**
 * A implementation of [BookmarkRepository] that pulls bookmarks from a remote server.
 */
class RemoteBookmarkRepository(
    private val preferenceApi: PreferenceApi,
    private val endpointConfigurationRepository: EndpointConfigurationRepository,
    private val mapper: BookmarkMapper
) : BookmarkRepository {

    /**
     * In-memory map of bookmark id to reference; acts as a cache for the most recently retrieved
     * bookmarks from the remote server.
     */
    private val bookmarksById: MutableMap<String, Content.Reference<*>> = mutableMapOf()

    /** The cached bookmarks, told after each change the host accepted. */
    private val changes = PublishRelay.create<Set<Content.Reference<*>>>()

    /**
     * PublishRelay keeps no last value, so a new subscriber sees nothing until the next successful
     * add or remove.
     */
    override fun observe(): Observable<Set<Content.Reference<*>>> = changes.hide()

    private fun changed() = changes.accept(bookmarksById.values.toSet())

    override fun allBookmarks(): Single<Set<Content.Reference<*>>> {

        // The preferences fetch starts only after the URL lookup emits, and it uses that URL.
        val response: Single<Preferences> = endpointConfigurationRepository.getPreferencesUrl()
            .flatMap { url: String ->
                preferenceApi.getPreferences(url)
            }

        // A null preferences list becomes an empty set instead of an error.
        return response
            .map { preferencesResponse ->
                preferencesResponse.preferences
                    ?.map { mapper.preferenceConverter().toReference().invoke(it) }
                    ?.toSet()
                    ?: emptySet()
            }
            .doOnSuccess {
                // The new entries are merged into the map, not swapped in. Ids missing from this
                // response stay cached, and an entry with an existing id overwrites the old
                // reference.
                bookmarksById.putAll(
                    it.associateBy { reference ->
                        reference.id
                    }
                )
            }
    }

    override fun addBookmarkById(id: String, type: String): Completable {
        // The mapper turns the (id, type) pair into a reference, which then takes the same path as
        // addBookmark.
        return addBookmark(mapper.referenceFromIdAndType().invoke(id to type))
    }

    override fun addBookmark(reference: Content.Reference<*>): Completable {

        val response: Completable = endpointConfigurationRepository.addPreferencesUrl()
            .flatMapCompletable { dpn: String ->
                val bookmark: Preference = mapper.preferenceConverter().toPreference().invoke(reference)
                // The single bookmark is sent as a one-item list to the same endpoint that
                // addBookmarks uses.
                preferenceApi.addPreferences(dpn, listOf(bookmark))
            }

        return response.doOnComplete {
            // Only add if request is successful
            bookmarksById[reference.id] = reference
            changed()
        }
    }

    override fun addBookmarks(references: List<Content.Reference<*>>): Completable {

        val response: Completable = endpointConfigurationRepository.addPreferencesUrl()
            .flatMapCompletable { dpn: String ->
                val bookmarks: List<Preference> =
                    references.map { mapper.preferenceConverter().toPreference().invoke(it) }
                preferenceApi.addPreferences(dpn, bookmarks)
            }

        return response.doOnComplete {
            // Only add if request is successful
            references.forEach { reference ->
                bookmarksById[reference.id] = reference
            }
            changed()
        }
    }

    override fun removeBookmark(bookmarkId: String): Completable {

        // The cached reference supplies the preference id sent to the API. If bookmarkId is not
        // cached, no request is made, but the doOnComplete below still runs and publishes an
        // unchanged set.
        val response: Completable = endpointConfigurationRepository.removePreferenceUrl(bookmarkId)
            .flatMapCompletable { url: String ->
                val bookmark: Preference? = bookmarksById[bookmarkId]?.let {
                    mapper.preferenceConverter().toPreference().invoke(it)
                }

                return@flatMapCompletable bookmark?.let { preference ->
                    preferenceApi.removePreference(url, preference.id)
                } ?: Completable.complete() // No-op if no bookmark available in cache
            }

        return response.doOnComplete {
            // Only remove if request is successful
            bookmarksById.remove(bookmarkId)
            changed()
        }
    }

    /**
     * Completes at once without touching the remote service or the cache, and publishes nothing to
     * observers.
     */
    override fun removeAllBookmarks(): Completable {
        // No remote call is made for removing all bookmarks.
        return Completable.complete()
            .doOnSubscribe { }
    }
}
