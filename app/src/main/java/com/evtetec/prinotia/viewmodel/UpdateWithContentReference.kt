/*
 * Adapts PrinoTiaResultFactory.updateWithContent to a function type, forwarding each component to
 * it and returning the Single it produces.
 */
package com.evtetec.prinotia.viewmodel

import com.evtetec.prism.card.ComponentData
import io.reactivex.Single

internal class UpdateWithContentReference(private val receiver: PrinoTiaResultFactory) :
    (ComponentData<*>) -> Single<ComponentData<*>> {
    override fun invoke(componentData: ComponentData<*>) = receiver.updateWithContent(componentData)
}
