package com.evtetec.component.personalization.repository

import com.evtetec.prism.card.ComponentDetail
import io.reactivex.Single

/** Whether a component of [ComponentDetail] is personalized as a whole (its children not visited). */
fun interface PersonalizationFetchPredicate {
    operator fun invoke(detail: ComponentDetail): Boolean
}

/** Whether an ad slot of the feed is kept. */
fun interface AdSlotFilterPredicate {
    operator fun invoke(adSlot: ComponentDetail.Standard.AdSlot): Single<Boolean>
}
