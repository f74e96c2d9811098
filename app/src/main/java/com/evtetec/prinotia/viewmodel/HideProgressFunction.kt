/*
 * Adapts HideProgressPersonalizationActions.hideProgress to a function type that an Rx operator
 * can take directly.
 */
package com.evtetec.prinotia.viewmodel

import com.evtetec.component.personalization.repository.HideProgressPersonalizationActions
import com.evtetec.prism.card.ComponentData
import com.evtetec.prism.card.personalization.HideProgressState
import com.evtetec.prism.card.personalization.Personalization
import io.reactivex.Maybe

class HideProgressFunction(private val receiver: HideProgressPersonalizationActions) : (ComponentData<*>) -> Maybe<Personalization.State<HideProgressState>> {
    /**
     * The Maybe comes straight from the receiver, and no state is kept between calls.
     */
    override fun invoke(componentData: ComponentData<*>) = receiver.hideProgress(componentData)
}
