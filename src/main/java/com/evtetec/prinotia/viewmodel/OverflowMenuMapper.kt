/*
 * Turns a list of overflow entries into a short stream of actions for one component, built from
 * the content, component and factory it holds.
 */
package com.evtetec.prinotia.viewmodel

import com.evtetec.prinotia.overflow.OverflowComponent
import com.evtetec.prinotia.viewmodel.repository.componentupdates.ComponentUpdate
import com.evtetec.model.core.ContentModel
import com.evtetec.model.core.ContentReference2
import com.evtetec.prism.card.ComponentData
import com.evtetec.prism.card.toDetail
import io.reactivex.Observable
import io.reactivex.ObservableSource

// Emits a content update for the component (when content is present) followed by the overflow menu.
internal class OverflowMenuMapper(
    private val content: ContentReference2.Content2<out ContentModel>?,
    private val componentData: ComponentData<*>,
    private val factory: PrinoTiaResultFactory
) : (List<OverflowComponent>) -> ObservableSource<out PrinoTiaAction> {
    /**
     * The stream emits its items and then completes; listOfNotNull drops the update when content
     * is null, so only ShowOverflowMenu is emitted.
     */
    override fun invoke(overflowComponents: List<OverflowComponent>) = Observable.fromIterable(
        listOfNotNull(
            content?.let {
                // The update's detail comes from the component itself, and its merge step reuses
                // the same factory and content.
                PrinoTiaAction.ComponentUpdated(
                    ComponentUpdate.Content(
                        toDetail(componentData),
                        OverflowMenuContentUpdate(factory, content)
                    )
                )
            },
            PrinoTiaAction.ShowOverflowMenu(componentData, overflowComponents)
        )
    )
}
