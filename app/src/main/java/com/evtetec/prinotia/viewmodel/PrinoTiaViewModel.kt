package com.evtetec.prinotia.viewmodel

import android.net.Uri
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.evtetec.courier.Courier
import com.evtetec.model.core.ContentReference
import com.evtetec.model.core.ContentReference2
import com.evtetec.model.core.FilterItem
import com.evtetec.model.core.PrinoTiaSource
import com.evtetec.model.core.ViewOption
import com.evtetec.mvi.MviProcessor
import com.evtetec.mvi.Reducer
import com.evtetec.prinotia.data.PrinoTiaItem
import com.evtetec.prinotia.data.PrinoTiaPageRequestParameters
import com.evtetec.prinotia.telemetry.PrinoTiaInitializeEvent
import com.evtetec.prinotia.telemetry.PrinoTiaLoadErrorEvent
import com.evtetec.prinotia.telemetry.PrinoTiaLoadSuccessEvent
import com.evtetec.prinotia.view.PrinoTiaIntent
import com.evtetec.prinotia.viewmodel.repository.componentupdates.updateSubscriptions
import com.evtetec.prism.card.CardAction
import com.evtetec.prism.cards.compose.ComponentActionHandler
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject

/**
 * The feed screen's model: the screen's intents go to the feed's [resultFactory] (the first page, a refresh,
 * the next page, a retry, a card's overflow menu and its actions, a download among them), those of the view
 * alone become the factory's own here (pull to refresh, retry, a chosen filter, sort or view option, the end of the list);
 * the reducer folds the actions into [viewState] on the main thread, where a first page's load is told to [courier].
 * It lives as long as the tab's destination, so a feed is loaded once and kept while the user
 * switches tabs.
 */
class PrinoTiaViewModel(
    private val resultFactory: MviProcessor<PrinoTiaIntent, PrinoTiaAction>,
    private val paginationRequestItemCount: Int,
    private val exceptionHandler: (Throwable) -> Unit,
    private val courier: Courier? = null,
    private val reducer: Reducer<PrinoTiaAction, PrinoTiaViewState> = PrinoTiaViewStateFactory(),
    private val ioScheduler: Scheduler = Schedulers.io(),
    mainScheduler: Scheduler = AndroidSchedulers.mainThread(),
    private val open: (Uri) -> Unit = {},
) : ViewModel(), MviProcessor<PrinoTiaIntent, PrinoTiaAction> {
    private val intents = PublishSubject.create<PrinoTiaIntent>()
    private val disposables = CompositeDisposable()
    private val state = mutableStateOf(PrinoTiaViewState())
    private var feedId: String? = null
    private var updatesPaused = false
    private var pendingPageId: Any? = null

    val viewState: State<PrinoTiaViewState> get() = state

    init {
        disposables.add(
            intents.flatMap(::dispatchIntent)
                .observeOn(mainScheduler)
                .doOnNext(::sendLoadEvents)
                .subscribe({ action ->
                    state.value = reducer.reduce(state.value, action)
                    if (action is PrinoTiaAction.PageLoadStarted) pendingPageId = null
                }, exceptionHandler)
        )
    }

    fun dispatch(intent: PrinoTiaIntent) = intents.onNext(intent)

    // A first page's load opens the feed's load signpost, its arrival or failure ends it.
    private fun sendLoadEvents(action: PrinoTiaAction) {
        val source = PrinoTiaSource.Feed(feedId ?: return)
        when (action) {
            is PrinoTiaAction.SetLoading -> if (action.loading) courier?.send(PrinoTiaInitializeEvent(source))
            PrinoTiaAction.Refresh -> courier?.send(PrinoTiaInitializeEvent(source))
            is PrinoTiaAction.ComponentListUpdate -> courier?.send(PrinoTiaLoadSuccessEvent(source))
            is PrinoTiaAction.FeedLoad.FeedLoadFailed, is PrinoTiaAction.InitializeError -> courier?.send(PrinoTiaLoadErrorEvent(source))
            else -> Unit
        }
    }

    override fun dispatchIntent(intent: PrinoTiaIntent): Observable<PrinoTiaAction> =
        when (intent) {
            // The feed is loaded once per model; showing the tab again keeps what it has.
            is PrinoTiaIntent.InitializeIntent -> {
                val id = (intent.layoutSectionId as? ContentReference.Typed)?.id
                if (id == null || feedId == id) {
                    Observable.just(PrinoTiaAction.NoChange)
                } else {
                    feedId = id
                    fromFactory(intent).startWith(PrinoTiaAction.Initialize(id))
                }
            }
            PrinoTiaIntent.Refresh ->
                feedItem()?.let { fromFactory(PrinoTiaIntent.RefreshIntent(it, emptyList(), false)).startWith(PrinoTiaAction.Refresh) }
                    ?: Observable.just(PrinoTiaAction.NoChange)
            PrinoTiaIntent.Retry, is PrinoTiaIntent.Reload -> reload(state.value.selectedFilters)
            is PrinoTiaIntent.ShowFeed -> reload(intent.request.filters().filterIsInstance<FilterItem.FilterOption>())
            PrinoTiaIntent.ComponentFocused -> Observable.just(PrinoTiaAction.NoChange)
            PrinoTiaIntent.LoadMoreIntent -> loadNextPage()
            is PrinoTiaIntent.FilterSelectedIntent -> selectFilter(intent.option)
            is PrinoTiaIntent.SortSelectedIntent -> selectSort(intent.option)
            is PrinoTiaIntent.ShowOptionMenu -> Observable.just(PrinoTiaAction.ShowOptionMenu(intent.menu))
            // The factory sets the view options chosen, then the page loads with them.
            is PrinoTiaIntent.SetSelectionIntent -> fromFactory(intent).concatWith(reload(state.value.selectedFilters, intent.data))
            PrinoTiaIntent.DismissToastIntent -> Observable.just(PrinoTiaAction.ToastShown)
            PrinoTiaIntent.PermissionRequestedIntent -> Observable.just(PrinoTiaAction.PermissionRequested)
            is PrinoTiaIntent.ComponentAction -> componentAction(intent.action)
            PrinoTiaIntent.DismissInformationDialog -> Observable.just(PrinoTiaAction.Dismiss)
            is PrinoTiaIntent.InformationDialogAction -> Observable.fromCallable<PrinoTiaAction> { intent.dialogData.actionUri()?.let(open); PrinoTiaAction.Dismiss }
                .doOnError(exceptionHandler).onErrorReturnItem(PrinoTiaAction.Dismiss)
            is PrinoTiaIntent.RemoveComponent, is PrinoTiaIntent.ShareComponent -> Observable.just(PrinoTiaAction.NoChange)
            // The new updates show from the top of the feed's first page.
            is PrinoTiaIntent.ShowNewUpdates ->
                feedItem()?.let { fromFactory(PrinoTiaIntent.RefreshIntent(it, emptyList(), true)).startWith(PrinoTiaAction.Refresh) }
                    ?: Observable.just(PrinoTiaAction.NoChange)
            is PrinoTiaIntent.LoadNextPage -> loadNextPage()
            // The factory ends the feed's live updates while the screen is paused, and starts them again at its resume.
            is PrinoTiaIntent.PauseComponentUpdates -> {
                updatesPaused = true
                fromFactory(PrinoTiaIntent.ClearSubscriptionsIntent)
            }
            PrinoTiaIntent.ResumeComponentUpdates -> resumeLiveUpdates()
            else -> fromFactory(intent)
        }

    // The factory's answer off the main thread; a failure is told to the exception handler and the feed stays.
    // The view tells when it asked for a permission (PermissionRequestedIntent): the factory's own mark of it
    // comes before the view could ask.
    private fun fromFactory(intent: PrinoTiaIntent): Observable<PrinoTiaAction> =
        Observable.defer { resultFactory.dispatchIntent(intent) }
            .filter { it !== PrinoTiaAction.PermissionRequested }
            .subscribeOn(ioScheduler)
            .onErrorResumeNext { error: Throwable ->
                exceptionHandler(error)
                Observable.empty()
            }

    // A tag's follow button runs the feed's follow; any other action opens its link, and one that
    // nothing opens is told to the exception handler, the feed staying as it is.
    private fun componentAction(action: ComponentActionHandler.Action): Observable<PrinoTiaAction> =
        when (val cardAction = action.action) {
            is CardAction.ToggleFollow -> fromFactory(
                if (cardAction.follow) PrinoTiaIntent.AddFollowIntent(action.componentData) else PrinoTiaIntent.RemoveFollowIntent(action.componentData))
            else -> Observable.fromCallable<PrinoTiaAction> { open(Uri.parse(action.actionUrl)); PrinoTiaAction.NoChange }
                .doOnError(exceptionHandler).onErrorReturnItem(PrinoTiaAction.NoChange)
        }

    // The feed as the screen shows it: its id and the chosen filters, sorts and view options, from its first page.
    private fun feedItem(
        filters: List<FilterItem> = state.value.selectedFilters,
        pageParameters: PrinoTiaPageRequestParameters = PrinoTiaPageRequestParameters.Initial(),
        viewOptions: List<ViewOption> = state.value.selectedViewOptions,
    ): PrinoTiaItem? = feedId?.let { PrinoTiaItem(PrinoTiaSource.Feed(it), filters, null, viewOptions, pageParameters) }

    // One filter option is chosen at a time; choosing the chosen one again shows the feed
    // unfiltered. The chosen sort stays.
    private fun selectFilter(option: FilterItem.FilterOption): Observable<PrinoTiaAction> {
        val chosen = option.copy(selected = true)
        val isChosen = state.value.selectedFilters.any { it.key == option.key && it.value == option.value }
        val sortKeys = state.value.sorts.map { it.key }
        val sorts = state.value.selectedFilters.filter { it.key in sortKeys }
        return reload(if (isChosen) sorts else sorts + chosen)
    }

    // A sort replaces the one of its key; the chosen filter stays.
    private fun selectSort(option: FilterItem.FilterOption): Observable<PrinoTiaAction> =
        reload(state.value.selectedFilters.filter { it.key != option.key } + option.copy(selected = true))

    // The factory loads the page with [filters] and [viewOptions] and keeps those the host read it with for the next start.
    private fun reload(filters: List<FilterItem.FilterOption>, viewOptions: List<ViewOption> = state.value.selectedViewOptions): Observable<PrinoTiaAction> =
        feedItem(filters, viewOptions = viewOptions)?.let { fromFactory(PrinoTiaIntent.PageLoadIntent(it, emptyList())).startWith(PrinoTiaAction.FiltersSelected(filters)) }
            ?: Observable.just(PrinoTiaAction.NoChange)

    // Reads the state the reducer last wrote and the page asked for before the reducer saw it: no next
    // page, one already on its way or a first page loading means there is nothing to ask for.
    private fun loadNextPage(): Observable<PrinoTiaAction> {
        val current = state.value
        val next = current.nextPageId
        if (next == null || current.loading || current.loadingPageId == next || pendingPageId == next) {
            return Observable.just(PrinoTiaAction.NoChange)
        }
        val item = feedItem(pageParameters = PrinoTiaPageRequestParameters.NonInitial(next, paginationRequestItemCount))
            ?: return Observable.just(PrinoTiaAction.NoChange)
        pendingPageId = next
        return fromFactory(PrinoTiaIntent.AppendPageIntent(item, next)).startWith(PrinoTiaAction.PageLoadStarted(next))
    }

    // The live updates of the cards shown start again after a pause; without a pause there is nothing to do.
    private fun resumeLiveUpdates(): Observable<PrinoTiaAction> {
        if (!updatesPaused) return Observable.just(PrinoTiaAction.NoChange)
        updatesPaused = false
        return fromFactory(PrinoTiaIntent.ResumeComponentUpdatesIntent(state.value.components.updateSubscriptions().toSet()))
    }

    override fun onCleared() {
        disposables.dispose()
        resultFactory.dispatchIntent(PrinoTiaIntent.ClearSubscriptionsIntent).subscribe({}, exceptionHandler)
    }

    /** Makes the model of a feed screen whose intents [resultFactory] makes its actions of. */
    class Factory(
        private val resultFactory: () -> MviProcessor<PrinoTiaIntent, PrinoTiaAction>,
        private val paginationRequestItemCount: Int,
        private val exceptionHandler: (Throwable) -> Unit,
        private val courier: Courier? = null,
        private val open: (Uri) -> Unit = {},
    ) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T =
            PrinoTiaViewModel(resultFactory(), paginationRequestItemCount, exceptionHandler, courier, open = open) as T
    }
}
