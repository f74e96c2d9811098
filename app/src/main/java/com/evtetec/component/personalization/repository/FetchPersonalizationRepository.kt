/*
 * Decorates a page's component tree with personalization states in one pass, once four id lookups
 * have finished together. fetchPersonalization zips the four id sets, each wrapped so that a
 * failed lookup becomes a null set instead of failing the zip. personalize then walks nav and
 * group nodes recursively and, for each leaf with a content reference, merges the states into the
 * card's existing personalizations. Only the presence of the download repository matters here.
 */
package com.evtetec.component.personalization.repository

import com.evtetec.model.core.ContentReference
import com.evtetec.model.core.InterestTagModel
import com.evtetec.model.core.ProgressCompleteState
import com.evtetec.prism.card.CardDataHelper
import com.evtetec.prism.card.ComponentData
import com.evtetec.prism.card.ComponentDetail
import com.evtetec.model.core.DownloadState
import com.evtetec.prism.card.personalization.BookmarkPersonalization
import com.evtetec.prism.card.personalization.DownloadPersonalization
import com.evtetec.prism.card.personalization.BookmarkState
import com.evtetec.prism.card.personalization.FollowPersonalization
import com.evtetec.prism.card.personalization.FollowState
import com.evtetec.prism.card.personalization.HideProgressPersonalization
import com.evtetec.prism.card.personalization.HideProgressState
import com.evtetec.prism.card.personalization.Personalization
import com.evtetec.prism.card.personalization.ProgressCompletePersonalization
import io.reactivex.Single
import io.reactivex.functions.Function4

/**
 * Reads the user's list, follows, finished and hidden content once for a page and gives each card
 * that shows content its states: bookmarked, finished, progress hidden and, for a tag, followed.
 * A list the host can't answer leaves its state out of the cards (its actions then stay away).
 */
class FetchPersonalizationRepository(
    private val bookmarkRepository: BookmarkPersonalizationRepository,
    private val followRepository: FollowPersonalizationRepository,
    private val progressRepository: ProgressPersonalizationRepository,
    private val hideProgressRepository: HideProgressPersonalizationRepository,
    private val downloadRepository: DownloadPersonalizationRepository? = null,
) {
    /**
     * Single.zip emits only once all four sources succeed, and known() turns each error into
     * Ids(null), so one failing list drops only its own state. The components are mapped in order,
     * so the result keeps their count and order.
     */
    fun fetchPersonalization(components: List<ComponentData<out ComponentDetail>>): Single<List<ComponentData<out ComponentDetail>>> =
        Single.zip(
            bookmarkRepository.bookmarkedIds().known(),
            followRepository.followedIds().known(),
            progressRepository.completedIds().known(),
            hideProgressRepository.hiddenIds().known(),
            Function4 { bookmarked: Ids, followed: Ids, completed: Ids, hidden: Ids ->
                components.map { personalize(it, bookmarked.ids, followed.ids, completed.ids, hidden.ids) }
            },
        )

    /** The ids of a list, or null where the host couldn't answer. */
    private class Ids(val ids: Set<String>?)

    /**
     * An empty set and a failed lookup differ: Ids(emptySet()) marks every card as not bookmarked,
     * while Ids(null) adds no bookmark state at all.
     */
    private fun Single<Set<String>>.known(): Single<Ids> = map { Ids(it) }.onErrorReturnItem(Ids(null))

    private fun personalize(
        componentData: ComponentData<out ComponentDetail>,
        bookmarked: Set<String>?,
        followed: Set<String>?,
        completed: Set<String>?,
        hidden: Set<String>?,
    ): ComponentData<out ComponentDetail> {
        // Containers get no states of their own: a nav is rebuilt as Standard and a group as Card,
        // with their children personalized, which reaches nesting of any depth.
        when (val detail = componentData.detail) {
            is ComponentDetail.Standard.Nav -> return ComponentData.Standard(
                detail.copy(components = detail.components.map { personalize(it, bookmarked, followed, completed, hidden) })
            )
            is ComponentDetail.Content2.Group -> return ComponentData.Card(
                detail.copy(cards = detail.cards.map { personalize(it, bookmarked, followed, completed, hidden) })
            )
            else -> Unit
        }
        // A leaf without a content reference comes back unchanged.
        val reference = CardDataHelper.contentReferenceOf(componentData) ?: return componentData
        val states = buildMap<Personalization.Key<*>, Personalization.Value<*>> {
            // Membership goes by content id only: with bookmarked = {"a1"}, a card for a1 gets
            // isBookmarked true and a card for b2 gets false.
            bookmarked?.let { put(BookmarkPersonalization, Personalization.State.Loaded(BookmarkState(reference, reference.id in it))) }
            completed?.let { put(ProgressCompletePersonalization, Personalization.State.Loaded(ProgressCompleteState(reference.id in it))) }
            hidden?.let { put(HideProgressPersonalization, Personalization.State.Loaded(HideProgressState(reference.id in it))) }
            // Only interest tags get a follow state; other content whose id is in the followed set
            // still gets none.
            val isTag = (reference as? ContentReference.Typed<*>)?.contentType == InterestTagModel::class.java
            if (isTag) followed?.let { put(FollowPersonalization, Personalization.State.Loaded(FollowState(reference.id in it))) }
            // With the downloads at hand a card's content can be downloaded: no download of it is known until one starts.
            if (downloadRepository != null && DownloadPersonalization !in componentData.personalizations) put(DownloadPersonalization, Personalization.State.Empty<DownloadState>())
        }
        // With the map plus operator, a new state replaces any existing value under the same key,
        // and keys not set here keep their values. An existing download state is never
        // overwritten, because an empty one is added only when the key is absent.
        return componentData.withPersonalization(componentData.personalizations + states)
    }
}
