/*
 * Contract for producing a card component's overflow-menu entries as one asynchronous result.
 */
package com.evtetec.prinotia.overflow

import com.evtetec.prism.card.ComponentData
import io.reactivex.Single

interface OverflowComponentDetailList {

    fun invoke(componentData: ComponentData<*>): Single<List<OverflowComponentDetail>>
}
