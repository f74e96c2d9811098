/*
 * Adds a bulk write to any EntityWriter, passing each entity's write to consumeParallel.
 */
@file:JvmName("EntityStoreKt")

package com.evtetec.store

import com.evtetec.extension.rx.consumeParallel
import io.reactivex.Completable

fun <T : Any> EntityWriter<T>.writeParallel(entities: Collection<T>): Completable =
    entities.consumeParallel { write(it) }
