/*
 * Runs submitted actions in order on a single subscription created at construction. An exception
 * from an action, or an error in the stream, is wrapped in TelxFatalException and passed to
 * exceptionHandler, so it never reaches the caller of enqueue.
 */
package com.evtetec.telx

import com.evtetec.extension.rx.bufferUntil
import io.reactivex.BackpressureStrategy
import io.reactivex.Completable
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject

internal class ReceiverActionQueue(
    initialized: Completable,
    exceptionHandler: (Throwable) -> Unit
) {
    /**
     * Serialized so enqueue can be called from several threads without breaking the rule that
     * onNext calls must be sequential.
     */
    private val actions: Subject<() -> Unit> = PublishSubject.create<() -> Unit>()
        .toSerialized()

    // Queued actions are held back until the initialized completable completes.
    private val disposable = actions
        .hide()
        .toFlowable(BackpressureStrategy.BUFFER)
        .bufferUntil(initialized)
        .subscribe(
            { action ->
                try {
                    // Catching here keeps one failing action from ending the subscription, so
                    // later actions still run.
                    action()
                } catch (throwable: Throwable) {
                    exceptionHandler(TelxFatalException("Receiver threw fatal error on execution of queued action", throwable))
                }
            },
            { exceptionHandler(TelxFatalException("Receiver threw fatal error on execution of queued action", it)) }
        )

    fun enqueue(action: () -> Unit) {
        actions.onNext(action)
    }
}
