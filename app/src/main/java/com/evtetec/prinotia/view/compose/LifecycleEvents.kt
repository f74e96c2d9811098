package com.evtetec.prinotia.view.compose

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import io.reactivex.Observable
import io.reactivex.ObservableEmitter

/**
 * What the observer that [factory] makes for each subscriber emits, while it watches this
 * lifecycle (from the subscription, on the main thread, to its disposal).
 */
internal fun <T : Any> Lifecycle.observeEvent(factory: (ObservableEmitter<T>) -> LifecycleObserver): Observable<T> =
    Observable.create { emitter ->
        val observer = factory(emitter)
        addObserver(observer)
        emitter.setCancellable { removeObserver(observer) }
    }
