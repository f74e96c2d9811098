/*
 * Marks and clears progress completion for card data, and maps the repository's progress-change
 * streams into per-reference card states. Both public actions go through applyProgressComplete. It
 * reads the card's current completion state and skips the request when that state already matches.
 * Otherwise it runs the repository action and then the supplied Single for the result. Marking
 * complete reads progress back from the repository, while clearing it reports Empty without
 * reading anything.
 */
package com.evtetec.component.personalization.repository

import com.evtetec.model.core.Content
import com.evtetec.model.core.ProgressChange
import com.evtetec.model.core.ProgressCompleteState
import com.evtetec.prism.card.CardDataHelper
import com.evtetec.prism.card.ComponentData
import com.evtetec.prism.card.personalization.Personalization.State
import com.evtetec.prism.card.personalization.Personalization.State.Empty
import com.evtetec.prism.card.personalization.Personalization.State.Loaded
import com.evtetec.prism.card.personalization.ProgressCompletePersonalization
import com.evtetec.throwable.maybeError
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single

class ProgressPersonalizationActions(
    private val personalizationRepository: ProgressPersonalizationRepository
) {
    /**
     * computeUpdatedValue is subscribed only after the action completes, through andThen, so any
     * read it performs starts after the action has finished.
     */
    private fun applyProgressComplete(
        componentData: ComponentData<*>,
        progressCompleteAction: (ComponentData<*>) -> Completable,
        targetValue: Boolean,
        computeUpdatedValue: Single<State<ProgressCompleteState>>
    ): Maybe<State<ProgressCompleteState>> {
        // A card with no completion personalization yields an error Maybe, not a request.
        return CardDataHelper.personalizationState(componentData, ProgressCompletePersonalization)
            ?.let { fields ->
                if (fields.isProgressState(targetValue)) {
                    Maybe.empty<State<ProgressCompleteState>>()
                } else {
                    progressCompleteAction(componentData)
                        .andThen(computeUpdatedValue)
                        .toMaybe()
                }
            } ?: maybeError("Cannot set progress complete state to $targetValue for $componentData")
    }

    // A pending state or one already at the target value needs no request.
    private fun State<ProgressCompleteState>.isProgressState(isComplete: Boolean): Boolean {
        // States other than Empty or Loaded fall through to false, so the request is made.
        return when (this) {
            is Empty -> true
            is Loaded -> value.isComplete == isComplete
            else -> false
        }
    }

    fun addProgressCompleted(componentData: ComponentData<*>): Maybe<State<ProgressCompleteState>> {
        // This reads progress back after it is marked complete. If the repository returns nothing,
        // the result falls back to Empty rather than an error.
        val z: Single<State<ProgressCompleteState>> = personalizationRepository.getProgress(componentData)
            .map<State<ProgressCompleteState>> { state -> Loaded(state) }
            .toSingle(Empty())

        // z is passed unsubscribed, and applyProgressComplete subscribes it only after
        // markProgressComplete finishes.
        return applyProgressComplete(componentData, personalizationRepository::markProgressComplete, true, z)
    }

    fun removeProgressCompleted(componentData: ComponentData<*>): Maybe<State<ProgressCompleteState>> {
        // Deleting progress reports Empty instead of a loaded value, since no state is read back.
        return applyProgressComplete(
            componentData,
            personalizationRepository::deleteProgress,
            false,
            Single.just(Empty())
        )
    }

    /**
     * Each repository event yields one list that pairs every listed reference with its value from
     * progressValues.
     */
    fun progressChangeEvents(): Observable<List<Pair<Content.Reference<*>, State<ProgressCompleteState>>>> {
        return personalizationRepository.progressChangeEvents()
            .map { progressChange ->
                progressChange.references.map { reference ->
                    reference to when (progressChange) {
                        is ProgressChange.Updated -> Loaded(
                            requireNotNull(progressChange.progressValues[reference])
                        )
                    }
                }
            }
    }
}
