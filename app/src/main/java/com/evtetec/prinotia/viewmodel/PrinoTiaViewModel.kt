package com.evtetec.prinotia.viewmodel

import android.Manifest
import android.net.Uri
import android.os.Build
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.evtetec.model.core.FilterItem
import com.evtetec.model.core.PrinoTiaSource
import com.evtetec.courier.Courier
import com.evtetec.prinotia.data.InitialFilterOptionRepository
import com.evtetec.prinotia.telemetry.PrinoTiaInitializeEvent
import com.evtetec.prinotia.telemetry.PrinoTiaLoadErrorEvent
import com.evtetec.prinotia.telemetry.PrinoTiaLoadSuccessEvent
import com.evtetec.mvi.MviProcessor
import com.evtetec.mvi.Reducer
import com.evtetec.prinotia.data.PrinoTiaPageRequest
import com.evtetec.prinotia.data.PrinoTiaPageRequestParameters
import com.evtetec.prinotia.view.PrinoTiaIntent
import com.evtetec.prinotia.viewmodel.repository.PrinoTiaRepository
import com.evtetec.prism.cards.compose.ComponentActionHandler
import com.evtetec.prism.card.CardDataHelper
import com.evtetec.prism.card.CardAction
import com.evtetec.prism.card.ComponentCard
import com.evtetec.prism.card.ComponentData
import com.evtetec.prism.card.contentReference
import com.evtetec.prism.card.ComponentDetail
import com.evtetec.prism.card.personalization.BookmarkPersonalization
import com.evtetec.prism.card.personalization.DownloadPersonalization
import com.evtetec.settings.data.DownloadPreference
import com.evtetec.prism.card.personalization.FollowPersonalization
import com.evtetec.prism.card.personalization.HideProgressPersonalization
import com.evtetec.prism.card.personalization.Personalization
import com.evtetec.prism.card.personalization.ProgressCompletePersonalization
import io.reactivex.Maybe
import com.evtetec.model.core.ComponentSubscription
import com.evtetec.prinotia.viewmodel.repository.componentupdates.ComponentUpdates
import com.evtetec.prinotia.viewmodel.repository.componentupdates.updateSubscriptions
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject

/**
 * The feed screen's model: each intent becomes actions (the first page, a refresh, the next page,
 * a retry, all from [repository], each card with the user's states of [personalization]; a chosen
 * filter or sort, kept in [filterOptions], and the page again; a card's overflow menu and its actions,
 * a download among them);
 * the reducer folds them into [viewState] on the main thread, where a first page's load is told to [courier].
 * It lives as long as the tab's destination, so a feed is loaded once and kept while the user
 * switches tabs.
 */
class PrinoTiaViewModel(
    private val repository: PrinoTiaRepository,
    private val paginationRequestItemCount: Int,
    private val filterOptions: InitialFilterOptionRepository,
    private val exceptionHandler: (Throwable) -> Unit,
    private val personalization: PrinoTiaPersonalization? = null,
    private val courier: Courier? = null,
    private val reducer: Reducer<PrinoTiaAction, PrinoTiaViewState> = PrinoTiaViewStateFactory(),
    private val ioScheduler: Scheduler = Schedulers.io(),
    mainScheduler: Scheduler = AndroidSchedulers.mainThread(),
    private val componentUpdates: ComponentUpdates.ComponentUpdatesRepository<ComponentSubscription.Info>? = null,
    private val open: (Uri) -> Unit = {},
) : ViewModel(), MviProcessor<PrinoTiaIntent, PrinoTiaAction> {
    private val intents = PublishSubject.create<PrinoTiaIntent>()
    private val disposables = CompositeDisposable()
    private val state = mutableStateOf(PrinoTiaViewState())
    private var feedId: String? = null
    private var updatesPaused = false

    val viewState: State<PrinoTiaViewState> get() = state

    init {
        disposables.add(
            intents.flatMap(::dispatchIntent)
                .observeOn(mainScheduler)
                .doOnNext(::sendLoadEvents)
                .subscribe({ action -> state.value = reducer.reduce(state.value, action) }, exceptionHandler)
        )
    }

    fun dispatch(intent: PrinoTiaIntent) = intents.onNext(intent)

    // A first page's load opens the feed's load signpost, its arrival or failure ends it.
    private fun sendLoadEvents(action: PrinoTiaAction) {
        val source = PrinoTiaSource.Feed(feedId ?: return)
        when (action) {
            is PrinoTiaAction.SetLoading -> courier?.send(PrinoTiaInitializeEvent(source))
            is PrinoTiaAction.ComponentListUpdate -> courier?.send(PrinoTiaLoadSuccessEvent(source))
            is PrinoTiaAction.FeedLoad.FeedLoadFailed -> courier?.send(PrinoTiaLoadErrorEvent(source))
            else -> Unit
        }
    }

    override fun dispatchIntent(intent: PrinoTiaIntent): Observable<PrinoTiaAction> =
        when (intent) {
            // The feed is loaded once per model; showing the tab again keeps what it has.
            is PrinoTiaIntent.InitializeIntent ->
                if (feedId == intent.feedId) {
                    Observable.just(PrinoTiaAction.NoChange)
                } else {
                    feedId = intent.feedId
                    storedFilters().flatMapObservable { filters ->
                        loadFirstPage(refreshing = false, filters)
                            .startWithArray(PrinoTiaAction.Initialize(intent.feedId), PrinoTiaAction.FiltersSelected(filters))
                    }
                }
            PrinoTiaIntent.RefreshIntent -> loadFirstPage(refreshing = true)
            PrinoTiaIntent.Retry, is PrinoTiaIntent.Reload -> loadFirstPage(refreshing = false)
            is PrinoTiaIntent.ShowFeed -> storeAndReload(intent.request.filters().filterIsInstance<FilterItem.FilterOption>())
            PrinoTiaIntent.ComponentFocused -> Observable.just(PrinoTiaAction.NoChange)
            PrinoTiaIntent.LoadMoreIntent -> loadNextPage()
            is PrinoTiaIntent.FilterSelectedIntent -> selectFilter(intent.option)
            is PrinoTiaIntent.SortSelectedIntent -> selectSort(intent.option)
            is PrinoTiaIntent.OverflowMenuIntent -> showOverflowMenu(intent.data)
            PrinoTiaIntent.DismissIntent -> Observable.just(PrinoTiaAction.Dismiss)
            is PrinoTiaIntent.UpdateBookmarkIntent ->
                personalizationUpdate(intent.data, BookmarkPersonalization) { personalization?.bookmarks?.updateBookmark(it) }
            is PrinoTiaIntent.AddFollowIntent ->
                personalizationUpdate(intent.data, FollowPersonalization) { personalization?.follows?.addFollow(it) }
            is PrinoTiaIntent.RemoveFollowIntent ->
                personalizationUpdate(intent.data, FollowPersonalization) { personalization?.follows?.removeFollow(it) }
            is PrinoTiaIntent.MarkProgressCompletedIntent ->
                personalizationUpdate(intent.data, ProgressCompletePersonalization) { personalization?.progress?.let(::MarkProgressCompletedFunction)?.invoke(it) }
            is PrinoTiaIntent.RemoveProgressIntent ->
                personalizationUpdate(intent.data, ProgressCompletePersonalization) { personalization?.progress?.let(::RemoveProgressFunction)?.invoke(it) }
            is PrinoTiaIntent.HideProgressIntent ->
                personalizationUpdate(intent.data, HideProgressPersonalization) { personalization?.hideProgress?.let(::HideProgressFunction)?.invoke(it) }
            PrinoTiaIntent.DismissToastIntent -> Observable.just(PrinoTiaAction.ToastShown)
            is PrinoTiaIntent.DownloadIntent -> download(intent.data, intent.ignoreMobileDataSettings)
            PrinoTiaIntent.PermissionRequestedIntent -> Observable.just(PrinoTiaAction.PermissionRequested)
            is PrinoTiaIntent.ComponentAction -> componentAction(intent.action)
            is PrinoTiaIntent.ShowDialogIntent -> Observable.just(PrinoTiaAction.ShowInformationDialog(intent.dialogData))
            PrinoTiaIntent.DismissInformationDialog -> Observable.just(PrinoTiaAction.Dismiss)
            is PrinoTiaIntent.InformationDialogAction -> Observable.fromCallable<PrinoTiaAction> { intent.dialogData.actionUri()?.let(open); PrinoTiaAction.Dismiss }
                .doOnError(exceptionHandler).onErrorReturnItem(PrinoTiaAction.Dismiss)
            is PrinoTiaIntent.RemoveComponent, is PrinoTiaIntent.ShareComponent -> Observable.just(PrinoTiaAction.NoChange)
            is PrinoTiaIntent.ShowNewUpdates -> loadFirstPage(refreshing = true)
            is PrinoTiaIntent.LoadNextPage -> loadNextPage()
            is PrinoTiaIntent.PauseComponentUpdates -> Observable.fromCallable<PrinoTiaAction> {
                componentUpdates?.clear()
                updatesPaused = true
                PrinoTiaAction.NoChange
            }
            PrinoTiaIntent.ResumeComponentUpdates -> resumeLiveUpdates()
        }

    // A tag's follow button runs the feed's follow; any other action opens its link, and one that
    // nothing opens is told to the exception handler, the feed staying as it is.
    private fun componentAction(action: ComponentActionHandler.Action): Observable<PrinoTiaAction> =
        when (val cardAction = action.action) {
            is CardAction.ToggleFollow -> dispatchIntent(
                if (cardAction.follow) PrinoTiaIntent.AddFollowIntent(action.componentData) else PrinoTiaIntent.RemoveFollowIntent(action.componentData))
            else -> Observable.fromCallable<PrinoTiaAction> { open(Uri.parse(action.actionUrl)); PrinoTiaAction.NoChange }
                .doOnError(exceptionHandler).onErrorReturnItem(PrinoTiaAction.NoChange)
        }

    private fun showOverflowMenu(componentData: ComponentData<*>): Observable<PrinoTiaAction> {
        val overflow = personalization?.overflowComponentDetailList ?: return Observable.just(PrinoTiaAction.NoChange)
        return overflow.invoke(componentData)
            .map<PrinoTiaAction> { PrinoTiaAction.ShowOverflowMenu(componentData, it) }
            .onErrorReturnItem(PrinoTiaAction.NoChange)
            .toObservable()
            .subscribeOn(ioScheduler)
    }

    /**
     * Runs [action] on the card: the menu closes and the card shows the change as pending, then
     * the state the host answered; a refused request puts the card's state back and shows the toast.
     * A card without a state under [key] has nothing to change.
     */
    private fun <T> personalizationUpdate(
        componentData: ComponentData<*>,
        key: Personalization.Key<T>,
        action: (ComponentData<*>) -> Maybe<Personalization.State<T>>?,
    ): Observable<PrinoTiaAction> {
        val previous = CardDataHelper.personalizationState(componentData, key)
        val request = if (previous != null) action(componentData) else null
        if (previous == null || request == null) return Observable.just(PrinoTiaAction.Dismiss)
        val id = componentData.id
        return request
            .defaultIfEmpty(previous)
            .map<PrinoTiaAction> { PrinoTiaAction.PersonalizationStateUpdate(id, key, it) }
            .toObservable()
            .onErrorResumeNext { error: Throwable ->
                Observable.just(PrinoTiaAction.PersonalizationStateUpdate(id, key, previous), PrinoTiaAction.PersonalizationFailure(error))
            }
            .subscribeOn(ioScheduler)
            .startWithArray(PrinoTiaAction.Dismiss, PrinoTiaAction.PersonalizationStateUpdate(id, key, Personalization.State.Pending<T>()))
    }

    /**
     * Off Wi-Fi, with downloads set to Wi-Fi only, the user is asked first (unless [ignoreMobileDataSettings]);
     * else the notification permission is asked for (Android 13 on) and the card follows its download's state.
     */
    private fun download(componentData: ComponentData<*>, ignoreMobileDataSettings: Boolean): Observable<PrinoTiaAction> {
        val feed = personalization ?: return Observable.just(PrinoTiaAction.Dismiss)
        val preference =
            if (ignoreMobileDataSettings) Single.just(DownloadPreference.ANY_NETWORK) else feed.downloadSettings.downloadPreference()
        val id = componentData.id
        return preference.flatMapObservable { setting ->
            if (setting != DownloadPreference.ANY_NETWORK && feed.connectivity.isMobileData()) {
                Observable.just(PrinoTiaAction.ConfirmMobileDataDownload(componentData))
            } else {
                feed.downloads.download(componentData.contentReference)
                    .map<PrinoTiaAction> { PrinoTiaAction.PersonalizationStateUpdate(id, DownloadPersonalization, Personalization.State.Loaded(it)) }
                    .onErrorReturn { PrinoTiaAction.PersonalizationFailure(it) }
                    .withPermissionRequest()
            }
        }
            .subscribeOn(ioScheduler)
            .startWith(PrinoTiaAction.Dismiss)
    }

    private fun Observable<PrinoTiaAction>.withPermissionRequest(): Observable<PrinoTiaAction> =
        if (Build.VERSION.SDK_INT >= 33) startWith(PrinoTiaAction.RequestPermission(Manifest.permission.POST_NOTIFICATIONS)) else this

    // The user's list, follows and progress of the page's cards; without them the cards come as they are.
    private fun personalized(components: List<ComponentData<out ComponentDetail>>): Single<List<ComponentData<out ComponentDetail>>> =
        personalization?.fetch?.fetchPersonalization(components) ?: Single.just(components)

    private fun storedFilters(): Single<List<FilterItem.FilterOption>> =
        filterOptions.load()
            .map { it.filterIsInstance<FilterItem.FilterOption>() }
            .onErrorReturnItem(emptyList())
            .toSingle(emptyList())
            .subscribeOn(ioScheduler)

    // One filter option is chosen at a time; choosing the chosen one again shows the feed
    // unfiltered. The chosen sort stays.
    private fun selectFilter(option: FilterItem.FilterOption): Observable<PrinoTiaAction> {
        val chosen = option.copy(selected = true)
        val isChosen = state.value.selectedFilters.any { it.key == option.key && it.value == option.value }
        val sortKeys = state.value.sorts.map { it.key }
        val sorts = state.value.selectedFilters.filter { it.key in sortKeys }
        return storeAndReload(if (isChosen) sorts else sorts + chosen)
    }

    // A sort replaces the one of its key; the chosen filter stays.
    private fun selectSort(option: FilterItem.FilterOption): Observable<PrinoTiaAction> =
        storeAndReload(state.value.selectedFilters.filter { it.key != option.key } + option.copy(selected = true))

    private fun storeAndReload(filters: List<FilterItem.FilterOption>): Observable<PrinoTiaAction> =
        filterOptions.store(filters)
            .onErrorComplete()
            .subscribeOn(ioScheduler)
            .andThen(loadFirstPage(refreshing = false, filters))
            .startWith(PrinoTiaAction.FiltersSelected(filters))

    private fun loadFirstPage(
        refreshing: Boolean,
        filters: List<FilterItem> = state.value.selectedFilters,
    ): Observable<PrinoTiaAction> {
        val id = feedId ?: return Observable.just(PrinoTiaAction.NoChange)
        return repository.loadFeed(PrinoTiaPageRequest(PrinoTiaSource.Feed(id), PrinoTiaPageRequestParameters.Initial(), filters))
            .firstOrError()
            .flatMap { page ->
                personalized(page.components).map<PrinoTiaAction> { components ->
                    PrinoTiaAction.ComponentListUpdate(components, page.nextPageId(), page.emptyTitle, page.filters, page.sorts)
                }
            }
            .onErrorReturn { PrinoTiaAction.FeedLoad.FeedLoadFailed(it) }
            .toObservable()
            .flatMap(::withLiveUpdates)
            .subscribeOn(ioScheduler)
            .startWith(PrinoTiaAction.SetLoading(refreshing))
    }

    // Reads the state the reducer last wrote: no next page, one already on its way or a first
    // page loading means there is nothing to ask for.
    private fun loadNextPage(): Observable<PrinoTiaAction> {
        val current = state.value
        val id = feedId
        val next = current.nextPageId
        if (id == null || next == null || current.loading || current.loadingPageId == next) {
            return Observable.just(PrinoTiaAction.NoChange)
        }
        return repository.loadNextPage(
            PrinoTiaPageRequest(
                PrinoTiaSource.Feed(id),
                PrinoTiaPageRequestParameters.NonInitial(next, paginationRequestItemCount),
                current.selectedFilters,
            )
        )
            .firstOrError()
            .flatMap { page ->
                personalized(page.components).map<PrinoTiaAction> { components -> PrinoTiaAction.PageAppended(components, page.nextPageId(), next) }
            }
            .onErrorReturn { PrinoTiaAction.PageLoadError(it) }
            .toObservable()
            .subscribeOn(ioScheduler)
            .startWith(PrinoTiaAction.PageLoadStarted(next))
    }

    // A new first page ends the live updates of the last one; its own sections' updates follow it.
    private fun withLiveUpdates(action: PrinoTiaAction): Observable<PrinoTiaAction> {
        val updates = componentUpdates
        if (updates == null || action !is PrinoTiaAction.ComponentListUpdate) return Observable.just(action)
        updates.clear()
        return Observable.just<PrinoTiaAction>(action).concatWith(
            Observable.merge(action.components.updateSubscriptions().map(updates::subscribe))
                .map<PrinoTiaAction>(ComponentUpdatedFactory)
        )
    }

    // The live updates of the cards shown start again after a pause; without a pause there is nothing to do.
    private fun resumeLiveUpdates(): Observable<PrinoTiaAction> {
        val updates = componentUpdates
        if (!updatesPaused || updates == null) return Observable.just(PrinoTiaAction.NoChange)
        updatesPaused = false
        return Observable.merge(state.value.components.updateSubscriptions().map(updates::subscribe))
            .map<PrinoTiaAction>(ComponentUpdatedFactory)
    }

    private fun ComponentCard.nextPageId(): String? = pageInfo?.nextPage?.toString()

    override fun onCleared() {
        disposables.dispose()
        componentUpdates?.clear()
    }

    /** Makes the model of a feed screen over [repository], its filters kept in [filterOptions]. */
    class Factory(
        private val repository: PrinoTiaRepository,
        private val paginationRequestItemCount: Int,
        private val filterOptions: InitialFilterOptionRepository,
        private val exceptionHandler: (Throwable) -> Unit,
        private val personalization: PrinoTiaPersonalization? = null,
        private val courier: Courier? = null,
        private val componentUpdates: ComponentUpdates.ComponentUpdatesRepository<ComponentSubscription.Info>? = null,
        private val open: (Uri) -> Unit = {},
    ) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T =
            PrinoTiaViewModel(repository, paginationRequestItemCount, filterOptions, exceptionHandler, personalization, courier, componentUpdates = componentUpdates, open = open) as T
    }
}
