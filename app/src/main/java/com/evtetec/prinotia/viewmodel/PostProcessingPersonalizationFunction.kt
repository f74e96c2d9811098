/*
 * Exposes PrinoTiaResultFactory.updateWithPersonalization as a function type, so an Rx chain can
 * pass a component list through it.
 */
package com.evtetec.prinotia.viewmodel

import com.evtetec.prism.card.ComponentData
import com.evtetec.prism.card.ComponentDetail
import io.reactivex.Single

class PostProcessingPersonalizationFunction(private val receiver: PrinoTiaResultFactory) : (List<ComponentData<out ComponentDetail>>) -> Single<List<ComponentData<out ComponentDetail>>> {
    override fun invoke(components: List<ComponentData<out ComponentDetail>>) = receiver.updateWithPersonalization(components)
}
