package app.retry

import io.reactivex.Completable

/**
 * A completable cache that supports retrying of failed commands.
 * @param[initializationFunction] initializing function.
 * In case of an error, the cached completable is reset so that new attempts of consuming
 * the completable will trigger a sequence of operations done as in initializing function.
 */
class RetryingCompletableCache(
    val swallowErrors: Boolean,
    val initializationFunction: () -> Completable
) {
    /**
     * Volatile so a reset on one thread is seen by the next subscribe on another; the field is
     * replaced, never mutated.
     */
    @Volatile
    private var cachedCompletable: Completable = createCompletable()

    /**
     * On error the cache is replaced so the next subscriber re-runs initializationFunction;
     * swallowErrors decides whether this subscriber completes or gets the error.
     */
    private fun createCompletable() = initializationFunction()
        .onErrorComplete {
            reset()
            swallowErrors
        }
        .cache()

    /**
     * defer reads the field at subscribe time, so subscribers after a reset get the new
     * completable.
     */
    val asCompletable: Completable
        get() = Completable.defer { cachedCompletable }

    fun reset() {
        cachedCompletable = createCompletable()
    }
}
