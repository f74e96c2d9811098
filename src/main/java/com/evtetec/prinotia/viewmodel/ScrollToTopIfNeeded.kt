/*
 * Maps each action to an observable, adding a scroll action only for component list updates when
 * scrolling to the top is enabled.
 */
package com.evtetec.prinotia.viewmodel

import com.evtetec.extension.rx.toObservable
import io.reactivex.Observable
import io.reactivex.ObservableSource

// Follows a component list update with a scroll to its first component when requested.
internal class ScrollToTopIfNeeded(private val scrollToTop: Boolean) :
    (PrinoTiaAction) -> ObservableSource<out PrinoTiaAction> {
    /**
     * Any action other than ComponentListUpdate falls through the elvis and is passed on alone,
     * unchanged.
     */
    override fun invoke(result: PrinoTiaAction) = (result as? PrinoTiaAction.ComponentListUpdate)?.run {
        Observable.merge(
            this.toObservable(),
            if (scrollToTop && components.isNotEmpty()) {
                PrinoTiaAction.ScrollToComponent(components[0].detail.id).toObservable()
            } else {
                Observable.empty()
            }
        )
    } ?: result.toObservable()
}
