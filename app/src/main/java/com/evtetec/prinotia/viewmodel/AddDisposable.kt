/*
 * Adapts CompositeDisposable.add to a function type, so each Disposable passed in joins that
 * composite.
 */
package com.evtetec.prinotia.viewmodel

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

internal class AddDisposable(private val receiver: CompositeDisposable) :
    (Disposable) -> Unit {
    override fun invoke(disposable: Disposable) {
        this.receiver.add(disposable)
    }
}
