package mvi

import breadcrumb.BreadCrumber
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject

/**
 * Intents go to the actor; each result is reduced on the main thread into the next view state,
 * and the side-effect factory sees the states before and after it.
 */
open class MviStore(
    private val actor: MviActor<*, *>,
    private val reducer: MviReducer<*, *>,
    defaultViewState: MviViewState,
    private val sideEffectFactory: MviSideEffectFactory<*, *, *>,
    private val exceptionHandler: (Throwable) -> Unit,
    private val breadCrumber: BreadCrumber
) {
    private val viewStates = BehaviorSubject.createDefault(defaultViewState)
    private val sideEffects = PublishSubject.create<Any>()

    fun viewStates(): Observable<MviViewState> = viewStates

    fun sideEffects(): Observable<Any> = sideEffects

    @Suppress("UNCHECKED_CAST")
    fun bind(intents: Observable<out Any>): Disposable = intents
        .doOnNext { breadCrumber.leave("${javaClass.simpleName} ${it.javaClass.simpleName}") }
        // an intent that fails is reported and drops out; the store goes on with the next ones
        .flatMap { (actor as MviActor<Any, MviResult>).act(it).doOnError(exceptionHandler).onErrorResumeNext(Observable.empty()) }
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(::reduce, exceptionHandler)

    @Suppress("UNCHECKED_CAST")
    private fun reduce(result: MviResult) {
        val current = viewStates.value!!
        val next = (reducer as MviReducer<MviViewState, MviResult>).reduce(current, result)
        val sideEffect = (sideEffectFactory as MviSideEffectFactory<MviResult, MviViewState, Any>)
            .process(result, current, next)
        viewStates.onNext(next)
        sideEffect?.let(sideEffects::onNext)
    }
}
