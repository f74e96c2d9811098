/*
 * Keeps a set of write functions for associated data and runs all of them on one Associated value,
 * combined into a single Completable.
 */
package com.evtetec.velmedex.application.repository.helper

import androidx.compose.runtime.internal.StabilityInferred
import com.evtetec.api.unison.raw.Associated
import io.reactivex.Completable

@StabilityInferred(parameters = 0)
class AssociatedEntityStoreRegistry {

    /**
     * Because this is a set, adding the same function instance twice keeps one copy. With no
     * stores, storeAssociated completes at once.
     */
    private val stores = mutableSetOf<(Associated) -> Completable>()

    fun addStore(store: (Associated) -> Completable) {
        stores += store
    }

    // Runs every registered store; a failure does not fail the caller
    fun storeAssociated(associated: Associated): Completable = stores.asSequence()
        .map { it(associated) }
        .asIterable()
        .let { Completable.mergeDelayError(it) }
        .onErrorComplete()
}
