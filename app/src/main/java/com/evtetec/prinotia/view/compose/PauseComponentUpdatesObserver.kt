/*
 * On each pause, reads the view's current state and emits a PauseComponentUpdates intent into the
 * supplied Rx emitter, carrying the ids of the loaded feed's components.
 */
package com.evtetec.prinotia.view.compose

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.evtetec.prinotia.view.PrinoTiaIntent
import com.evtetec.prinotia.viewmodel.Feed
import com.evtetec.prinotia.viewmodel.PrinoTiaViewState
import com.evtetec.extension.castTo
import com.evtetec.extension.rx.onNextSafely
import io.reactivex.ObservableEmitter

internal class PauseComponentUpdatesObserver(
    private val view: PrinoTiaComposeView,
    private val emitter: ObservableEmitter<PrinoTiaIntent>
) : DefaultLifecycleObserver {
    override fun onPause(owner: LifecycleOwner) {
        val currentViewState = view.getViewState()
        // If either cast yields null, visibleIds is null and no intent is emitted.
        val visibleIds = currentViewState.status.castTo(PrinoTiaViewState.Status.Loaded::class)
            ?.feed?.castTo(Feed.Loaded::class)?.components?.map { it.id }
        if (visibleIds != null) {
            emitter.onNextSafely(PrinoTiaIntent.PauseComponentUpdates(visibleIds))
        }
    }
}
