package com.evtetec.mvi

import androidx.lifecycle.ViewModelStoreOwner
import io.reactivex.Observable

/** An event handed between the parts of a screen, such as back presses and tab selections. */
interface MviEvent

/** Where a screen's streams come from: the events of each owner's screen. */
interface MviEnvironment {
    fun stream(owner: ViewModelStoreOwner): Observable<*>
}
