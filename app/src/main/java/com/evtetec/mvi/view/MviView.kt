package com.evtetec.mvi.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.savedstate.SavedStateRegistry
import androidx.viewbinding.ViewBinding
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

/** What a view keeps its state under. */
data class MviViewDefaults(val savedStateKey: String)

/**
 * A View-based screen over a binding: it inflates, renders each state and sends intents, from its
 * sources and from emit. What saveState returns comes back to the first render after recreation.
 */
abstract class MviView<B : ViewBinding, I : Any, S : Any>(
    private val savedStateRegistry: SavedStateRegistry,
    private val defaults: MviViewDefaults,
    private val exceptionHandler: (Throwable) -> Unit
) {
    private val emitted = PublishSubject.create<I>()
    private var savedState: Bundle? = null

    lateinit var binding: B
        private set

    abstract val viewBindingFactory: (LayoutInflater, ViewGroup?, Boolean) -> B

    abstract fun intentSources(): List<Observable<I>>

    abstract fun render(viewState: S, savedState: Bundle?)

    open fun saveState(): Bundle = Bundle()

    open fun setupListeners() = Unit

    fun inflate(inflater: LayoutInflater, parent: ViewGroup?): B {
        binding = viewBindingFactory(inflater, parent, false)
        savedState = savedStateRegistry.consumeRestoredStateForKey(defaults.savedStateKey)
        savedStateRegistry.registerSavedStateProvider(defaults.savedStateKey) { saveState() }
        setupListeners()
        return binding
    }

    fun intents(): Observable<I> = Observable.merge(intentSources() + emitted).doOnError(exceptionHandler)

    fun show(viewState: S) {
        try {
            render(viewState, savedState)
        } catch (error: RuntimeException) {
            exceptionHandler(error)
        }
        savedState = null
    }

    protected fun emit(intent: I) = emitted.onNext(intent)
}
