/*
 * Has the shape of an RxJava retryWhen handler. Each upstream error either gives a retry signal
 * or, once maxRetries is passed, is re-emitted as an error. A retry fires after an exponentially
 * growing delay while the network is up, or at once when the network comes back.
 */
package app.session

import android.app.Application
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Function
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger
import kotlin.math.pow

internal class RetryWithBackoff(
    private val baseDelayMillis: Long,
    private val networkAvailable: () -> Observable<Boolean>,
    private val maxRetries: Int
) : Function<Observable<Throwable>, ObservableSource<*>> {
    /**
     * Shared by all errors and not reset here, so attempt numbers keep rising for the life of this
     * instance.
     */
    private val retryCount = AtomicInteger(0)

    constructor(
        application: Application,
        baseDelayMillis: Long,
        maxRetries: Int = Int.MAX_VALUE
    ) : this(baseDelayMillis, { connectivityObservable(application) }, maxRetries)

    /**
     * switchMap drops the previous error's pending wait when a new error arrives.
     */
    override fun apply(attempts: Observable<Throwable>): ObservableSource<*> = attempts.switchMap {
        val attempt = retryCount.incrementAndGet()
        if (attempt <= maxRetries)
            Observable.combineLatest(
                Observable.timer(
                    (baseDelayMillis * 2.0.pow(attempt - 1)).toLong(),
                    TimeUnit.MILLISECONDS
                ).startWith(-1L),
                networkAvailable.invoke()
                    .scan(Pair<Boolean?, Boolean?>(null, null)) { pair, newState ->
                        pair.second to newState
                    }
                    .skip(1)
                    .map { (oldState, newState) ->
                        requireNotNull(newState) to (false == oldState && newState == true)
                    },
                BiFunction<Long, Pair<Boolean, Boolean>, Boolean> { timer, (networkDown, networkBackUp) ->
                    timer >= 0 && networkDown || networkBackUp
                }).filter { it }
        else Observable.error<Boolean>(it)
    }
}
