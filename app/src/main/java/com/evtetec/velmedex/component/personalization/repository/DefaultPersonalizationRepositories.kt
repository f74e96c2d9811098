/*
 * Backs the follow, completed-progress and hidden-progress features with two kinds of store.
 * Follows go to a follow repository and its update stream. Completed and hidden content each use a
 * PreferenceContentList, which resolves its list URL on each call and reads and writes items
 * through the preferences API. Entry points that take component data first turn the card into its
 * content reference with requireReference, which throws when there is none. Completable.defer
 * moves that throw to subscription time, so it reaches the subscriber as an error. Only the
 * progress repository publishes its own change events, and it does so only after the remote write
 * completes.
 */
package com.evtetec.velmedex.component.personalization.repository

import com.evtetec.api.unison.PreferenceApi
import com.evtetec.bookmark.mapper.DefaultBookmarkMapper
import com.evtetec.component.personalization.repository.FollowPersonalizationRepository
import com.evtetec.component.personalization.repository.HideProgressPersonalizationRepository
import com.evtetec.component.personalization.repository.ProgressPersonalizationRepository
import com.evtetec.following.model.Follow
import com.evtetec.following.repository.FollowRepository
import com.evtetec.following.repository.FollowUpdates
import com.evtetec.model.core.Content
import com.evtetec.model.core.ContentReference
import com.evtetec.model.core.ContentUpdate
import com.evtetec.model.core.FollowChange
import com.evtetec.model.core.ProgressChange
import com.evtetec.model.core.ProgressCompleteState
import com.evtetec.prism.card.CardDataHelper
import com.evtetec.prism.card.ComponentData
import com.jakewharton.rxrelay2.PublishRelay
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single

/**
 * Throws IllegalArgumentException, with the card in the message, when CardDataHelper finds no
 * content reference; callers run it inside defer so the failure becomes an error signal.
 */
private fun ComponentData<*>.requireReference(): Content.Reference<*> =
    requireNotNull(CardDataHelper.contentReferenceOf(this)) { "No content for $this" }

/** The user's follows of the graph's syncing follow repository; [typeAdapter] names a reference's follow type. */
class DefaultFollowPersonalizationRepository(
    private val followRepository: FollowRepository,
    private val followUpdates: FollowUpdates,
    private val typeAdapter: (ContentReference.Typed<*>) -> Follow.Type,
) : FollowPersonalizationRepository {
    /**
     * A reference that is not ContentReference.Typed gets Follow.Type.UNKNOWN without calling
     * typeAdapter; the id is always the reference's own, so following and unfollowing the same
     * reference build Follows with equal ids.
     */
    private fun followOf(reference: Content.Reference<*>): Follow =
        Follow(reference.id, (reference as? ContentReference.Typed<*>)?.let(typeAdapter) ?: Follow.Type.UNKNOWN)

    /**
     * Deferred so that a card without a reference fails the returned Completable instead of
     * throwing from addFollow itself; removeFollow below works the same way.
     */
    override fun addFollow(componentData: ComponentData<*>): Completable = Completable.defer { followContent(componentData.requireReference()) }

    override fun removeFollow(componentData: ComponentData<*>): Completable = Completable.defer { unfollowContent(componentData.requireReference()) }

    override fun followContent(contentReference: Content.Reference<*>): Completable = followRepository.addFollow(followOf(contentReference))

    override fun unfollowContent(contentReference: Content.Reference<*>): Completable = followRepository.removeFollow(followOf(contentReference))

    /**
     * Maps each repository update one to one: a removal becomes Unfollowed with the removed
     * references copied into a list, and an update becomes Updated carrying the update's values.
     */
    override fun followChangeEvents(): Observable<FollowChange> =
        followUpdates.updates().map { update ->
            when (update) {
                is ContentUpdate.Removed -> FollowChange.Unfollowed(update.references.toList())
                is ContentUpdate.Updated -> FollowChange.Updated(update.values)
            }
        }

    /**
     * Keeps only the ids, so two follows that share an id become one set entry.
     */
    override fun followedIds(): Single<Set<String>> = followRepository.allFollows().map { all -> all.mapTo(HashSet()) { it.id } }
}

/**
 * A list of content the host keeps for the user at its preferences API ([listUrl], an item at
 * `listUrl/id`), each item under its content's preference type.
 */
class PreferenceContentList(private val preferenceApi: PreferenceApi, private val listUrl: () -> Single<String>) {
    /**
     * One converter serves the list's whole lifetime; toPreference() is called on each add to get
     * the reference-to-preference function.
     */
    private val converter = DefaultBookmarkMapper().preferenceConverter()

    /**
     * Resolves the list URL again on every call, then posts a one-item list holding the converted
     * preference to it.
     */
    fun add(reference: Content.Reference<*>): Completable =
        listUrl().flatMapCompletable { preferenceApi.addPreferences(it, listOf(converter.toPreference()(reference))) }

    /**
     * Deletes at the item path and also passes the id; for a list at U and id 42 the path is U/42.
     */
    fun remove(reference: Content.Reference<*>): Completable =
        listUrl().flatMapCompletable { preferenceApi.removePreference("$it/${reference.id}", reference.id) }

    /**
     * A response with null preferences gives an empty set, and duplicate ids collapse into one
     * entry.
     */
    fun ids(): Single<Set<String>> =
        listUrl().flatMap { preferenceApi.getPreferences(it) }.map { response -> response.preferences.orEmpty().mapTo(HashSet()) { it.id } }
}

/** The content the user finished, kept by the host in [completed]; each change is told to [progressChangeEvents]' watchers. */
class DefaultProgressPersonalizationRepository(private val completed: PreferenceContentList) : ProgressPersonalizationRepository {
    /**
     * A PublishRelay never terminates and replays nothing, so watchers see only changes made after
     * they subscribe, and failed writes never reach it.
     */
    private val changes = PublishRelay.create<ProgressChange>()

    /**
     * Fetches the whole completed list for each query and checks membership; the Single always
     * emits, so the Maybe is never empty, and a card without a reference fails it at subscription.
     */
    override fun getProgress(componentData: ComponentData<*>): Maybe<ProgressCompleteState> =
        Maybe.defer {
            val reference = componentData.requireReference()
            completed.ids().map { ProgressCompleteState(reference.id in it) }.toMaybe()
        }

    override fun markProgressComplete(componentData: ComponentData<*>): Completable = change(componentData, true)

    override fun deleteProgress(componentData: ComponentData<*>): Completable = change(componentData, false)

    /**
     * Adds for true and removes for false; only after the remote call completes does it publish an
     * Updated change that holds this one reference and its new state, so a failed write publishes
     * nothing.
     */
    private fun change(componentData: ComponentData<*>, complete: Boolean): Completable =
        Completable.defer {
            val reference = componentData.requireReference()
            (if (complete) completed.add(reference) else completed.remove(reference))
                .doOnComplete { changes.accept(ProgressChange.Updated(mapOf(reference to ProgressCompleteState(complete)))) }
        }

    /**
     * hide() stops callers from casting back to the relay and pushing events of their own.
     */
    override fun progressChangeEvents(): Observable<ProgressChange> = changes.hide()

    /**
     * Reads the remote list directly, so it reflects the stored state rather than the events
     * published here.
     */
    override fun completedIds(): Single<Set<String>> = completed.ids()
}

/** The content whose progress the user hid, kept by the host in [hidden]. */
class DefaultHideProgressPersonalizationRepository(private val hidden: PreferenceContentList) : HideProgressPersonalizationRepository {
    /**
     * Deferred so that a missing reference becomes an error of the returned Completable.
     */
    override fun hideProgress(componentData: ComponentData<*>): Completable = Completable.defer { hidden.add(componentData.requireReference()) }

    /**
     * The defer here means hidden.add, and with it the listUrl call, runs only on subscription.
     */
    override fun hideProgressForContent(contentReference: Content.Reference<*>): Completable = Completable.defer { hidden.add(contentReference) }

    override fun hiddenIds(): Single<Set<String>> = hidden.ids()
}
