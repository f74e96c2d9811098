/*
 * Emits Unit into the Rx emitter on every resume, turning lifecycle resumes into a stream.
 */
package com.evtetec.prinotia.view.compose

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.evtetec.extension.rx.onNextSafely
import io.reactivex.ObservableEmitter

internal class ResumeObserver(private val emitter: ObservableEmitter<Unit>) : DefaultLifecycleObserver {
    override fun onResume(owner: LifecycleOwner) {
        emitter.onNextSafely(Unit)
    }
}
