package telemetry

import io.reactivex.Completable

/**
 * Holds calls to a receiver until the supplier completes, then runs them in order, and later ones
 * at once. A failing supplier or call goes to the exception handler.
 */
class ReceiverQueue(supplier: Completable, private val exceptionHandler: (Throwable) -> Unit) {
    private val pending = ArrayDeque<() -> Unit>()
    private var ready = false

    init {
        supplier.subscribe({ synchronized(this) { ready = true; drain() } }, exceptionHandler)
    }

    fun enqueue(call: () -> Unit) = synchronized(this) {
        pending.addLast(call)
        if (ready) drain()
    }

    fun clear() = synchronized(this) { pending.clear() }

    private fun drain() {
        while (pending.isNotEmpty()) {
            runCatching(pending.removeFirst()).onFailure(exceptionHandler)
        }
    }
}
