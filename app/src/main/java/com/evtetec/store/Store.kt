/*
 * Reads models by id as a Single; store[id] just calls read.
 */
package com.evtetec.store

import io.reactivex.Single

/** Reads models by id. */
interface Store<Model : Any, Identifier : Any> {
    fun read(id: Identifier): Single<Model>

    operator fun get(id: Identifier): Single<Model> = read(id)
}
