/*
 * Turns follow and unfollow requests on card data into Maybe results, and maps the repository's
 * follow-change streams into per-reference card states. addFollow and removeFollow both go through
 * followImpl. It reads the card's current follow state and skips the request when nothing would
 * change. Otherwise it calls the matching repository method and reports the target state.
 * followContent and unfollowContent pass straight through to the repository by reference, with no
 * state check and no update callback.
 */
package com.evtetec.component.personalization.repository

import com.evtetec.extension.rx.asMaybe
import com.evtetec.model.core.Content
import com.evtetec.model.core.FollowChange
import com.evtetec.prism.card.CardDataHelper
import com.evtetec.prism.card.ComponentData
import com.evtetec.prism.card.personalization.FollowPersonalization
import com.evtetec.prism.card.personalization.FollowState
import com.evtetec.prism.card.personalization.Personalization.State
import com.evtetec.prism.card.personalization.Personalization.State.Empty
import com.evtetec.prism.card.personalization.Personalization.State.Loaded
import com.evtetec.throwable.maybeError
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Observable

/**
 * doOnFollowUpdate runs each time a request made through followImpl completes, and it does nothing
 * by default.
 */
class FollowPersonalizationActions(
    private val personalizationRepository: FollowPersonalizationRepository,
    private val doOnFollowUpdate: () -> Unit = {}
) {

    private fun followImpl(
        componentData: ComponentData<*>,
        followAction: (ComponentData<*>) -> Completable,
        targetValue: Boolean
    ): Maybe<State<FollowState>> {
        // A null state means the card carries no follow personalization, which ends in an error
        // Maybe instead of a request.
        val actionSafeData = CardDataHelper.personalizationState(componentData, FollowPersonalization)
        return actionSafeData?.let {
            // For addFollow on a card in Loaded(FollowState(false)) this is false, so the
            // repository's addFollow runs and Loaded(FollowState(true)) is the value given to
            // asMaybe; on Loaded(FollowState(true)) the Maybe completes empty.
            if (actionSafeData.isFollowState(targetValue)) {
                Maybe.empty<State<FollowState>>()
            } else {
                followAction(componentData)
                    .doOnComplete {
                        doOnFollowUpdate()
                    }.asMaybe<State<FollowState>>(Loaded(FollowState(targetValue)))
            }
        } ?: maybeError("Cannot set follow state to $targetValue for $componentData")
    }

    fun <Reference : Content.Reference<*>> followContent(contentReference: Reference): Completable =
        personalizationRepository.followContent(contentReference)

    // A pending state or one already at the target value needs no request.
    private fun State<FollowState>.isFollowState(isFollowing: Boolean): Boolean {
        // Any state other than Empty or Loaded counts as not at the target, so the request is
        // sent.
        return when (this) {
            is Empty -> true
            is Loaded -> value.isFollowed == isFollowing
            else -> false
        }
    }

    fun addFollow(componentData: ComponentData<*>): Maybe<State<FollowState>> =
        followImpl(componentData, personalizationRepository::addFollow, targetValue = true)

    fun <Reference : Content.Reference<*>> unfollowContent(contentReference: Reference): Completable =
        personalizationRepository.unfollowContent(contentReference)

    fun removeFollow(componentData: ComponentData<*>): Maybe<State<FollowState>> =
        followImpl(componentData, personalizationRepository::removeFollow, targetValue = false)

    // Each repository event becomes one list with a pair per affected reference, so a single
    // change can update several cards at once.
    fun followChangeEvents(): Observable<List<Pair<Content.Reference<*>, State<FollowState>>>> {
        return personalizationRepository.followChangeEvents()
            .map { followChange ->
                followChange.references.map { contentReference ->
                    contentReference to when (followChange) {
                        is FollowChange.Unfollowed -> Loaded(
                            FollowState(
                                false
                            )
                        )

                        is FollowChange.Updated -> Loaded(
                            FollowState(
                                requireNotNull(followChange.followValues[contentReference])
                            )
                        )
                    }
                }
            }
    }
}
