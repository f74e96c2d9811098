/*
 * Predicate that is true only when a batch of progress-complete changes holds at least one pair,
 * so a filter using it drops empty batches.
 */
package com.evtetec.prinotia.viewmodel

import com.evtetec.model.core.Content
import com.evtetec.model.core.ProgressCompleteState
import com.evtetec.prism.card.personalization.Personalization

object ProgressChangesNotEmptyPredicate : (List<Pair<Content.Reference<*>, Personalization.State<ProgressCompleteState>>>) -> Boolean {
    override fun invoke(it: List<Pair<Content.Reference<*>, Personalization.State<ProgressCompleteState>>>) = it.isNotEmpty()
}
