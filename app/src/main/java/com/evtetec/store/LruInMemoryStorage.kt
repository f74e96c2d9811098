/*
 * Keeps entities in an Android LruCache keyed by an id computed from each entity. At most
 * maximumSize entries stay, and the least recently used are evicted first.
 */
package com.evtetec.store

import android.util.LruCache
import io.reactivex.Completable
import io.reactivex.Maybe

class LruInMemoryStorage<Model : Any, Identifier : Any>(
    maximumSize: Int,
    identifier: (Model) -> Identifier
) :
    EntityStorage<Model, Identifier> {

    private val identifierFunction: (Model) -> Identifier = identifier

    private val cache: LruCache<Identifier, Model> = LruCache(maximumSize)

    override fun read(id: Identifier) = Maybe.create<Model> { emitter ->
        cache.get(id).let { response ->
            if (!emitter.isDisposed) {
                response?.let { emitter.onSuccess(it) } ?: run { emitter.onComplete() }
            }
        }
    }

    override fun write(element: Model) = Completable.fromAction {
        cache.put(identifierFunction.invoke(element), element)
    }

    /**
     * This goes through read, so checking contains also marks the entry as recently used.
     */
    override fun contains(id: Identifier) =
        read(id).map { response -> true }.defaultIfEmpty(false).toSingle()
}
