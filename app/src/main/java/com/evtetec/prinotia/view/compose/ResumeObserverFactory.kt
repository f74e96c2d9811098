/*
 * Builds a new ResumeObserver around the given emitter on each call.
 */
package com.evtetec.prinotia.view.compose

import androidx.lifecycle.LifecycleObserver
import io.reactivex.ObservableEmitter

internal object ResumeObserverFactory : (ObservableEmitter<Unit>) -> LifecycleObserver {
    override fun invoke(emitter: ObservableEmitter<Unit>): LifecycleObserver {
        return ResumeObserver(emitter)
    }
}
