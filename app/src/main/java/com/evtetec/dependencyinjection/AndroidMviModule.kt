package com.evtetec.dependencyinjection

import androidx.lifecycle.ViewModelStoreOwner
import com.evtetec.mvi.MviEnvironment
import io.reactivex.Observable

/** The module of one screen: its intents I, view state S, view V and view model VM. */
abstract class AndroidMviModule<I, S, V, VM>

/** Gives the stream of a screen's owner. */
interface MviStreamProvider {
    fun streamFor(owner: ViewModelStoreOwner, environment: MviEnvironment): Observable<*>
}

object MviStreams {
    /** The owner's stream comes from the environment the provider runs in. */
    fun streamFor(provider: MviStreamProvider, owner: ViewModelStoreOwner, environment: MviEnvironment): Observable<*> =
        environment.stream(owner)
}
