/*
 * Adapts ProgressPersonalizationActions.addProgressCompleted to a function type that an Rx
 * operator can take directly.
 */
package com.evtetec.prinotia.viewmodel

import com.evtetec.component.personalization.repository.ProgressPersonalizationActions
import com.evtetec.model.core.ProgressCompleteState
import com.evtetec.prism.card.ComponentData
import com.evtetec.prism.card.personalization.Personalization
import io.reactivex.Maybe

class MarkProgressCompletedFunction(private val receiver: ProgressPersonalizationActions) : (ComponentData<*>) -> Maybe<Personalization.State<ProgressCompleteState>> {
    /**
     * Each call goes to the receiver, and its Maybe is returned as is, with nothing cached.
     */
    override fun invoke(componentData: ComponentData<*>) = receiver.addProgressCompleted(componentData)
}
