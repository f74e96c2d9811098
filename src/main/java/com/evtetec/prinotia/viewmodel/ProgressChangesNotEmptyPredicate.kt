package com.evtetec.prinotia.viewmodel

import com.evtetec.model.core.ContentReference2
import com.evtetec.model.core.ProgressState
import com.evtetec.prism.card.personalization.Personalization

/**
 * Lets through only batches with at least one progress change.
 */
object ProgressChangesNotEmptyPredicate : (List<Pair<ContentReference2<*>, Personalization.Result<ProgressState>>>) -> Boolean {
    /**
     * Filtering here keeps empty batches from becoming updates with no entries.
     */
    override fun invoke(it: List<Pair<ContentReference2<*>, Personalization.Result<ProgressState>>>) = it.isNotEmpty()
}
