/*
 * Applies one fixed piece of content to any component it is given, letting the factory's
 * withContentRepository do the merge and returning the updated component.
 */
package com.evtetec.prinotia.viewmodel

import com.evtetec.model.core.ContentModel
import com.evtetec.model.core.ContentReference2
import com.evtetec.prism.card.ComponentData

internal class OverflowMenuContentUpdate(
    private val factory: PrinoTiaResultFactory,
    private val content: ContentReference2.Content2<out ContentModel>
) : (ComponentData<*>) -> ComponentData<*> {
    override fun invoke(toUpdate: ComponentData<*>) =
        factory.withContentRepository.update(toUpdate, content)
}
