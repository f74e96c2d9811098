/*
 * Turns the user's personalization (bookmarks, follows, progress, hidden progress, downloads) into
 * the EntityLayoutResult values an entity page folds into its state. componentResults fetches one
 * component's states. cardResults answers a card's intent with an immediate Pending update and
 * then the host's answer. changeResults merges bookmark, follow and download changes made
 * anywhere. Bookmark changes are found by pairing each bookmark set with the one before it, with
 * the initial allBookmarks set prepended so the first emission is compared with it. Network and
 * storage work is subscribed on ioScheduler, which defaults to the RxJava io scheduler.
 */
package com.evtetec.cuento.entity.layout.viewmodel

import com.evtetec.bookmark.repository.BookmarkRepository
import com.evtetec.component.personalization.DownloadChange
import com.evtetec.component.personalization.PersonalizationAction
import com.evtetec.component.personalization.PersonalizationError
import com.evtetec.component.personalization.repository.DownloadPersonalizationActions
import com.evtetec.cuento.entity.layout.LayoutIdentifier
import com.evtetec.cuento.entity.layout.view.PopupView
import com.evtetec.model.core.Content
import com.evtetec.model.core.ContentReference
import com.evtetec.model.core.DownloadState
import com.evtetec.prinotia.view.PrinoTiaIntent
import com.evtetec.prinotia.viewmodel.PrinoTiaPersonalization
import com.evtetec.prism.card.CardDataHelper
import com.evtetec.prism.card.ComponentData
import com.evtetec.prism.card.ComponentDetail
import com.evtetec.prism.card.personalization.Bookmark
import com.evtetec.prism.card.personalization.BookmarkPersonalization
import com.evtetec.prism.card.personalization.FollowPersonalization
import com.evtetec.prism.card.personalization.HideProgressPersonalization
import com.evtetec.prism.card.personalization.Personalization
import com.evtetec.prism.card.personalization.ProgressCompletePersonalization
import com.evtetec.settings.data.DownloadPreference
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

/**
 * The results of an entity page's cards over the user's [personalization]: each card's states
 * from the host, the changes the user makes from a card (list, follow, progress, download) and
 * the bookmark ([bookmarks]), follow and download changes made anywhere while the page is open.
 */
class EntityLayoutResultFactory(
    private val personalization: PrinoTiaPersonalization,
    private val bookmarks: BookmarkRepository,
    private val ioScheduler: Scheduler = Schedulers.io(),
) {
    /**
     * Wraps the same download source whose events changeResults observes; only download() uses it,
     * to start a download.
     */
    private val downloads = DownloadPersonalizationActions(personalization.downloads)

    fun popupData(popupView: PopupView?): PopupView? = popupView

    /** Sign-in and entitlement changes change none of a page's results. */
    fun authorizationResults(): Observable<EntityLayoutResult> = Observable.empty()

    /** No popup is shown over the pages built. */
    fun popupResults(layoutIdentifier: LayoutIdentifier, popupView: PopupView?): Observable<EntityLayoutResult> = Observable.empty()

    /** [componentData] (a card or a section) with the user's states; null for a component that shows no content. */
    fun componentResults(componentData: ComponentData<*>): Observable<EntityLayoutResult>? {
        // Sections always pass this check. Any other component without a content reference returns
        // null, so no fetch is made for it. The fetch is given a one-element list, and single()
        // takes that one component back; a reply of any other size makes the stream error.
        if (componentData.detail !is ComponentDetail.Standard.Nav && CardDataHelper.contentReferenceOf(componentData) == null) return null
        return personalization.fetch.fetchPersonalization(listOf(componentData))
            .map<EntityLayoutResult> { EntityLayoutResult.ComponentUpdate(it.single()) }
            .toObservable()
            .subscribeOn(ioScheduler)
    }

    /** The bookmark, follow and download changes made anywhere, for as long as they are observed. */
    fun changeResults(): Observable<EntityLayoutResult> = Observable.merge(
        bookmarks.observe()
            .startWith(bookmarks.allBookmarks().toObservable().onErrorResumeNext(Observable.empty()))
            .buffer(2, 1)
            .filter { it.size == 2 }
            .map { (before, now) -> bookmarkChanges(before, now) }
            .filter { BookmarkChangeNotEmpty(it) }
            .map { BookmarkChangeMapper(it) }
            .subscribeOn(ioScheduler),
        personalization.follows.followChangeEvents()
            .map { changes -> changes.mapNotNull { (reference, state) -> (reference as? ContentReference.Typed<*>)?.let { it to state } } }
            .filter { FollowChangeNotEmpty(it) }
            .map { FollowChangeMapper(it) },
        personalization.downloads.downloadChangeEvents()
            .filter { it.contentReference is ContentReference.Typed<*> }
            .map { DownloadChangeMapper(it.contentReference as ContentReference.Typed<*> to it.state()) },
    )

    /** What a card's action changes: first pending, then the state the host answered, or back to what it was. */
    fun cardResults(intent: PrinoTiaIntent): Observable<EntityLayoutResult> = when (intent) {
        is PrinoTiaIntent.UpdateBookmarkIntent ->
            change(intent.data, BookmarkPersonalization, PersonalizationAction::Bookmark, personalization.bookmarks::updateBookmark)
        is PrinoTiaIntent.AddFollowIntent ->
            change(intent.data, FollowPersonalization, PersonalizationAction::Follow, personalization.follows::addFollow)
        is PrinoTiaIntent.RemoveFollowIntent ->
            change(intent.data, FollowPersonalization, PersonalizationAction::Follow, personalization.follows::removeFollow)
        is PrinoTiaIntent.MarkProgressCompletedIntent ->
            change(intent.data, ProgressCompletePersonalization, PersonalizationAction::Progress, AddProgressCompletedFunction(personalization.progress)::invoke)
        is PrinoTiaIntent.RemoveProgressIntent ->
            change(intent.data, ProgressCompletePersonalization, PersonalizationAction::Progress, personalization.progress::removeProgressCompleted)
        is PrinoTiaIntent.HideProgressIntent ->
            change(intent.data, HideProgressPersonalization, PersonalizationAction::HideProgress, personalization.hideProgress::hideProgress)
        is PrinoTiaIntent.DownloadIntent -> download(intent.raw)
        else -> Observable.empty()
    }

    /**
     * Shared by every card action. It emits Pending first, then the host's state. If the reply is
     * empty it emits the card's previous state, and on error it emits what
     * PersonalizationErrorMapper builds from the action and the previous state.
     */
    private fun <T> change(
        componentData: ComponentData<*>,
        key: Personalization.Key<T>,
        actionOf: (ContentReference.Typed<*>) -> PersonalizationAction,
        request: (ComponentData<*>) -> Maybe<Personalization.State<T>>,
    ): Observable<EntityLayoutResult> {
        // A card with no state under this key, or with no typed content reference, yields no
        // results at all, not even Pending.
        val previous = CardDataHelper.personalizationState(componentData, key) ?: return Observable.empty()
        val action = actionOf(componentData.typedReference() ?: return Observable.empty())
        // defer calls request only on subscription, so nothing reaches the host until the stream
        // is subscribed, and each resubscription sends the request again.
        return Maybe.defer { request(componentData) }
            .defaultIfEmpty(previous)
            .toObservable()
            .map(PersonalizationUpdateMapper(action)::invoke)
            .onErrorResumeNext { error: Throwable -> PersonalizationErrorMapper(action, previous)(error) }
            .subscribeOn(ioScheduler)
            .startWith(EntityLayoutResult.PersonalizationUpdate(action, Personalization.State.Pending<T>()))
    }

    /** Starts the download of the card's content, unless the user keeps downloads to Wi-Fi and the device is on mobile data. */
    private fun download(componentData: ComponentData<*>): Observable<EntityLayoutResult> {
        // A card without a typed content reference starts nothing.
        val action = PersonalizationAction.ActiveDownload(componentData.typedReference() ?: return Observable.empty())
        return personalization.downloadSettings.downloadPreference()
            .flatMapObservable { setting ->
                val start = if (setting != DownloadPreference.ANY_NETWORK && personalization.connectivity.isMobileData()) {
                    // Taken only when the preference is something other than ANY_NETWORK and the
                    // device reports mobile data; every other case goes to DownloadFunction.
                    ForceFailToStartDownloadFunction(downloads)::invoke
                } else {
                    DownloadFunction(downloads)::invoke
                }
                // Runs after the preference is read, so the check uses the setting at subscription
                // time. An error from reading the setting or from starting the download becomes a
                // PersonalizationFailed result below.
                start(componentData)
            }
            .map(ActiveDownloadUpdatesMapper(action.contentReference)::invoke)
            .onErrorReturn { EntityLayoutResult.PersonalizationFailed(action, PersonalizationError.Failure(it)) }
            .subscribeOn(ioScheduler)
    }

    /** The content bookmarked or no longer bookmarked between [before] and [now], by id, each with its new state. */
    private fun bookmarkChanges(
        before: Set<Content.Reference<*>>,
        now: Set<Content.Reference<*>>,
    ): List<Pair<ContentReference.Typed<*>, Personalization.State<Bookmark>>> {
        // Compared by id, so a reference whose other fields change while its id stays the same
        // counts as unchanged.
        val beforeIds = before.mapTo(HashSet()) { it.id }
        val nowIds = now.mapTo(HashSet()) { it.id }
        // New ids map to true and removed ids to false. For example, before {a, b} and now {b, c}
        // gives c bookmarked and a not bookmarked. References that are not ContentReference.Typed
        // are dropped.
        return (now.filter { it.id !in beforeIds }.map { it to true } + before.filter { it.id !in nowIds }.map { it to false })
            .mapNotNull { (reference, bookmarked) ->
                (reference as? ContentReference.Typed<*>)?.let { it to Personalization.State.Loaded(Bookmark(it, bookmarked)) }
            }
    }

    /**
     * Null both when there is no reference and when the reference is not Typed; callers treat
     * either case as nothing to do.
     */
    private fun ComponentData<*>.typedReference() = CardDataHelper.contentReferenceOf(this) as? ContentReference.Typed<*>

    /**
     * Deleted clears the state to Empty instead of holding a Loaded value.
     */
    private fun DownloadChange.state(): Personalization.State<DownloadState> = when (this) {
        is DownloadChange.Queued -> Personalization.State.Loaded(DownloadState.QUEUED)
        is DownloadChange.Incomplete -> Personalization.State.Loaded(DownloadState.INCOMPLETE_EXECUTING)
        is DownloadChange.Completed -> Personalization.State.Loaded(DownloadState.COMPLETE_SUCCESS)
        is DownloadChange.Deleted -> Personalization.State.Empty()
    }
}
