package com.evtetec.mvi.view

import androidx.compose.runtime.Composable
import com.evtetec.mvi.relay.RelayHandler
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

/**
 * A screen's view in Compose: it draws each view state in [view], inside [getComposeWrapper], and
 * gives the intents of its [intentSources] and those it sends itself ([sendIntent]) at [intents].
 * [exceptionHandler] takes what fails in an intent source.
 */
abstract class AndroidComposeMviView<I : Any, S>(
    private val initialViewState: S,
    private val exceptionHandler: (Throwable) -> Unit,
) {
    private val sentIntents = PublishSubject.create<I>()

    /** The view's own sources of intents, besides those it sends. */
    abstract fun intentSources(): List<Observable<out I>>

    @Composable
    abstract fun view(viewState: S)

    /** The handler of the events the host relays to this view, if it takes any. */
    open fun getRelay(): RelayHandler? = null

    /** What the view's content is drawn inside (a theme). */
    open fun getComposeWrapper(): @Composable (@Composable () -> Unit) -> Unit = { content -> content() }

    /** Sends [intent] to the screen's model. */
    fun sendIntent(intent: I) = sentIntents.onNext(intent)

    /** Every intent of the view; a failing source ends alone and its error goes to the handler. */
    fun intents(): Observable<I> =
        Observable.merge(intentSources().map { source -> source.map { it as I }.doOnError(exceptionHandler).onErrorResumeNext(Observable.empty()) } + sentIntents)

    /** Draws [viewState], or the initial view state while none came yet. */
    @Composable
    fun Render(viewState: S?) {
        getComposeWrapper().invoke { view(viewState ?: initialViewState) }
    }
}
