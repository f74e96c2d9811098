package mvi

import androidx.compose.runtime.Composable
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

/**
 * A Compose view of a state: the host renders View(state) inside Theme and reads the events the
 * view dispatches.
 */
abstract class MviComposeView<S : MviViewState>(private val exceptionHandler: (Throwable) -> Unit) {
    private val events = PublishSubject.create<Any>()

    @Composable
    abstract fun Theme(content: @Composable () -> Unit)

    @Composable
    abstract fun View(viewState: S)

    abstract fun additionalViews(): List<Any>

    fun events(): Observable<Any> = events.doOnError(exceptionHandler)

    protected fun dispatch(event: Any) = events.onNext(event)
}
