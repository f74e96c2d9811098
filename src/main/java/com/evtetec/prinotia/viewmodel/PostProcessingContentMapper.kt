/*
 * After components are personalized, emits the list update carrying those components first, then
 * the actions from the factory's merged feed sources for the same list.
 */
package com.evtetec.prinotia.viewmodel

import com.evtetec.prinotia.data.PrinoTiaItem
import com.evtetec.model.core.ComponentId
import com.evtetec.prism.card.ComponentData
import com.evtetec.prism.card.ComponentDetail
import io.reactivex.Observable
import io.reactivex.ObservableSource

class PostProcessingContentMapper(
    private val listUpdate: PrinoTiaAction.ComponentListUpdate,
    private val factory: PrinoTiaResultFactory,
    private val requestParameters: PrinoTiaItem,
    private val screenWideUpdates: List<ComponentId>
) : (List<ComponentData<out ComponentDetail>>) -> ObservableSource<PrinoTiaAction> {
    /**
     * concatWith subscribes to the factory's source only after the list update has been emitted,
     * so the refreshed list always comes before its follow-up results. copy keeps every other
     * field of listUpdate.
     */
    override fun invoke(personalizedComponents: List<ComponentData<out ComponentDetail>>) =
        Observable.just<PrinoTiaAction>(listUpdate.copy(components = personalizedComponents))
            .concatWith(
                factory.mergeFeedResultSourcesFor(
                    personalizedComponents,
                    requestParameters,
                    screenWideUpdates
                )
            )
}
