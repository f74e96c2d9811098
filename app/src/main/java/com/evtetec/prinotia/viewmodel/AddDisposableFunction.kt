package com.evtetec.prinotia.viewmodel

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * Lets subscriptions be registered with the owner's CompositeDisposable.
 */
class AddDisposableFunction(private val receiver: CompositeDisposable) : (Disposable) -> Unit {
    /**
     * If receiver is already disposed, RxJava disposes the disposable at once.
     */
    override fun invoke(disposable: Disposable) {
        receiver.add(disposable)
    }
}
