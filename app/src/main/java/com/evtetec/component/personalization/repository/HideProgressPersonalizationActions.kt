/*
 * Hides progress on cards and content through a HideProgressPersonalizationRepository. For a card,
 * applyHideProgress first checks that the card carries hide-progress personalization, then runs
 * the repository action and turns it into a Maybe that carries the new state. Content references
 * skip that check and go straight to the repository. The class keeps no state of its own beyond
 * the repository.
 */
package com.evtetec.component.personalization.repository

import com.evtetec.extension.rx.asMaybe
import com.evtetec.model.core.Content
import com.evtetec.prism.card.CardDataHelper
import com.evtetec.prism.card.ComponentData
import com.evtetec.prism.card.personalization.HideProgressPersonalization
import com.evtetec.prism.card.personalization.HideProgressState
import com.evtetec.prism.card.personalization.Personalization.State
import com.evtetec.prism.card.personalization.Personalization.State.Loaded
import com.evtetec.throwable.maybeError
import io.reactivex.Completable
import io.reactivex.Maybe

class HideProgressPersonalizationActions(private val personalizationRepository: HideProgressPersonalizationRepository) {
    private fun applyHideProgress(
        componentData: ComponentData<*>,
        hideProgressAction: (ComponentData<*>) -> Completable
    ): Maybe<State<HideProgressState>> {
        // The current state is never checked here. The action is always sent when the card has
        // hide-progress personalization, and the result is always hidden (true). A card without it
        // yields an error.
        return CardDataHelper.personalizationState(componentData, HideProgressPersonalization)
        ?.let {
            // The let parameter goes unused, so the let serves only as a null check on the
            // personalization state.
            hideProgressAction(componentData)
                .asMaybe<State<HideProgressState>>(Loaded(HideProgressState(true)))
        } ?: maybeError("Cannot set hide progress state to true for $componentData")
    }

    /**
     * The repository's hideProgress is called only when that card check passes.
     */
    fun hideProgress(componentData: ComponentData<*>): Maybe<State<HideProgressState>> =
        applyHideProgress(componentData, personalizationRepository::hideProgress)

    /**
     * No personalization check or state mapping happens here, and callers get the repository
     * Completable as it is.
     */
    fun hideProgressForContent(contentReference: Content.Reference<*>): Completable =
        personalizationRepository.hideProgressForContent(contentReference)
}
