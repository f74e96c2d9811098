/*
 * Turns each PrinoTiaIntent into a stream of PrinoTiaAction for an MVI view model, loading a feed,
 * decorating it and keeping it live. A load first resolves the layout section and the stored
 * filter, sort and view options. It then fetches the cards, stores the server's selections back,
 * drops rejected ad slots, and runs a personalization pass and a content pass before emitting
 * ComponentListUpdate. That update is followed by long-lived sources: download progress,
 * placeholder results, follow, progress and download change events, component updates and an
 * authorization reload. Those sources live in feedDisposables and updatesDisposables, which each
 * new load, and the resume and clear intents, reset. Personalization intents emit an optimistic
 * Pending state, then the result, and restore the previous state on failure.
 */
package com.evtetec.prinotia.viewmodel

import android.annotation.SuppressLint
import com.evtetec.ConnectivityService
import com.evtetec.actions.ContentAction
import com.evtetec.component.personalization.PersonalizationRequest
import com.evtetec.component.personalization.PersonalizationResult
import com.evtetec.component.personalization.repository.AdSlotFilterPredicate
import com.evtetec.component.personalization.repository.BookmarkPersonalizationActions
import com.evtetec.component.personalization.repository.BookmarkPersonalizationRepository
import com.evtetec.component.personalization.repository.DownloadPersonalizationActions
import com.evtetec.component.personalization.repository.DownloadPersonalizationRepository
import com.evtetec.component.personalization.repository.FetchPersonalizationRepository
import com.evtetec.component.personalization.repository.FollowPersonalizationActions
import com.evtetec.component.personalization.repository.FollowPersonalizationRepository
import com.evtetec.component.personalization.repository.HideProgressPersonalizationActions
import com.evtetec.component.personalization.repository.HideProgressPersonalizationRepository
import com.evtetec.component.personalization.repository.PersonalizationFetchPredicate
import com.evtetec.component.personalization.repository.ProgressPersonalizationActions
import com.evtetec.component.personalization.repository.ProgressPersonalizationRepository
import com.evtetec.component.personalization.repository.SynchronizedRequestDownloadPersonalizationRepository
import com.evtetec.prinotia.actionProcessor.ComponentActionHandlerRegistry
import com.evtetec.prinotia.data.ComponentConfigurationContextRepository
import com.evtetec.prinotia.data.PrinoTiaItem
import com.evtetec.prinotia.data.PrinoTiaPageRequestParameters
import com.evtetec.prinotia.data.InformationDialogData
import com.evtetec.prinotia.data.InitialFilterOptionRepository
import com.evtetec.prinotia.data.InitialLibraryViewOptionRepository
import com.evtetec.prinotia.data.InitialSortOptionRepository
import com.evtetec.prinotia.data.LayoutSectionRepository
import com.evtetec.prinotia.overflow.OverflowComponentDetailList
import com.evtetec.prinotia.telemetry.PrinoTiaContext
import com.evtetec.prinotia.telemetry.ContentSourceEvent
import com.evtetec.prinotia.telemetry.FeedLoadEvent
import com.evtetec.prinotia.telemetry.FollowRemoveClearEvent
import com.evtetec.prinotia.telemetry.LayoutSectionEvent
import com.evtetec.prinotia.telemetry.LayoutSectionFailedEvent
import com.evtetec.prinotia.telemetry.PersonalizationTelemetryEvent
import com.evtetec.prinotia.view.PrinoTiaConfiguration
import com.evtetec.prinotia.view.PrinoTiaIntent
import com.evtetec.prinotia.viewmodel.repository.AuthorizationChangesRepository
import com.evtetec.prinotia.viewmodel.repository.PrinoTiaRepository
import com.evtetec.prinotia.viewmodel.repository.componentupdates.ComponentUpdate
import com.evtetec.prinotia.viewmodel.repository.componentupdates.ComponentUpdates
import com.evtetec.prinotia.viewmodel.repository.componentupdates.updateSubscriptions
import com.evtetec.courier.Courier
import com.evtetec.extension.collections.mapAll
import com.evtetec.extension.collections.toSequence
import com.evtetec.extension.orZero
import com.evtetec.extension.rx.asObservable
import com.evtetec.extension.rx.flatFilter
import com.evtetec.extension.rx.keepAlive
import com.evtetec.extension.rx.mapAndConcatEager
import com.evtetec.extension.rx.toRxElementOptional
import com.evtetec.extensions.sdkVersion
import com.evtetec.filterMenu.data.transformer.FilterQueryParameterTransformer
import com.evtetec.helper.activity.PermissionRequestHelper
import com.evtetec.model.core.PrinoTiaSelection
import com.evtetec.model.core.PrinoTiaSource
import com.evtetec.model.core.QueryParameter as ServerQueryParameter
import com.evtetec.model.core.ComponentSubscription.Info as ComponentUpdatesSubscription
import com.evtetec.model.core.ContentReference
import com.evtetec.model.core.ContentReference2
import com.evtetec.model.core.DownloadState
import com.evtetec.model.core.FilterItem
import com.evtetec.model.core.QueryParameter
import com.evtetec.model.core.SelectedViewOption
import com.evtetec.model.core.ViewOption
import com.evtetec.model.entity.layout.LayoutSection
import com.evtetec.mvi.MviProcessor
import com.evtetec.prism.card.CardDataHelper
import com.evtetec.prism.card.ComponentCard
import com.evtetec.prism.card.ComponentData
import com.evtetec.prism.card.ComponentDetail
import com.evtetec.prism.card.personalization.Personalization
import com.evtetec.prism.card.personalization.DownloadPersonalization
import com.evtetec.settings.data.DownloadPreference
import com.evtetec.settings.data.DownloadSettingsRepository
import com.evtetec.telx.event.ErrorEvent
import com.evtetec.throwable.errorObservable
import com.evtetec.util.Optional
import com.evtetec.util.emptyOptional
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Function3
import io.reactivex.rxkotlin.merge

/**
 * Holds no feed data of its own; its only mutable state is the two disposable containers, beside
 * whatever the injected repositories keep. paginationRequestItemCount is used only as the page
 * size of appended pages. refreshHandler is called with false when a refresh is subscribed, and
 * with true before an authorization change reloads the feed. The five personalization repositories
 * are not kept as fields; they are wrapped into action objects and into
 * fetchPersonalizationRepository below.
 */
class PrinoTiaResultFactory(
    private val paginationRequestItemCount: Int,
    private val prinoTiaRepository: PrinoTiaRepository,
    private val componentConfigurationContextRepository: ComponentConfigurationContextRepository,
    private val componentUpdatesRepository: ComponentUpdates.ComponentUpdatesRepository<ComponentUpdatesSubscription>,
    private val prinoTiaConfiguration: PrinoTiaConfiguration,
    private val courier: Courier,
    bookmarkPersonalizationRepository: BookmarkPersonalizationRepository,
    followPersonalizationRepository: FollowPersonalizationRepository,
    progressPersonalizationRepository: ProgressPersonalizationRepository,
    hideProgressPersonalizationRepository: HideProgressPersonalizationRepository,
    downloadPersonalizationRepository: DownloadPersonalizationRepository,
    private val downloadSettingsRepository: DownloadSettingsRepository,
    private val connectivityService: ConnectivityService,
    private val refreshHandler: (Boolean) -> Unit,
    private val shouldFetchPersonalizationPredicate: PersonalizationFetchPredicate,
    private val authorizationChanges: AuthorizationChangesRepository,
    private val adSlotFilterPredicate: AdSlotFilterPredicate,
    private val initialLibraryViewOptionRepository: InitialLibraryViewOptionRepository,
    private val initialSortOptionRepository: InitialSortOptionRepository,
    private val initialFilterOptionRepository: InitialFilterOptionRepository,
    private val filterQueryParameterTransformer: FilterQueryParameterTransformer,
    private val overflowComponentDetailList: OverflowComponentDetailList,
    private val prinoTiaContextBuilder: PrinoTiaContext.PrinoTiaContextBuilder,
    private val layoutSectionRepository: LayoutSectionRepository,
    private val componentActionHandlerRegistry: ComponentActionHandlerRegistry
) : MviProcessor<PrinoTiaIntent, PrinoTiaAction> {
    // The bookmark, follow, progress and hide-progress wrappers receive the same repository
    // instances that fetchPersonalizationRepository reads from. A change made through an action
    // and the next personalization read therefore go to one repository per kind.
    private val bookmarkPersonalizationActions = BookmarkPersonalizationActions(bookmarkPersonalizationRepository)
    private val followPersonalizationActions = FollowPersonalizationActions(followPersonalizationRepository)
    private val progressPersonalizationActions = ProgressPersonalizationActions(progressPersonalizationRepository)
    private val hideProgressPersonalizationActions = HideProgressPersonalizationActions(hideProgressPersonalizationRepository)
    // One wrapper instance is shared by the download actions, the personalization fetch and
    // activeDownloadUpdates. All download requests therefore go through the same
    // SynchronizedRequestDownloadPersonalizationRepository, so passing the raw
    // downloadPersonalizationRepository to any of them would bypass it.
    private val synchronizedDownloadRepository: DownloadPersonalizationRepository =
        SynchronizedRequestDownloadPersonalizationRepository(downloadPersonalizationRepository)
    private val downloadPersonalizationActions = DownloadPersonalizationActions(synchronizedDownloadRepository)
    // Reads every personalization kind for a list of components in one call. Both
    // updateWithPersonalization overloads use it, either for a whole list or for a single
    // component sent as a one-item list.
    private val fetchPersonalizationRepository =
        FetchPersonalizationRepository(
            bookmarkPersonalizationRepository,
            followPersonalizationRepository,
            progressPersonalizationRepository,
            hideProgressPersonalizationRepository,
            synchronizedDownloadRepository
        )
    // Holds the subscriptions of the current feed's long-lived streams and of appended pages,
    // added through addToFeedLifecycle. Because fetchContent clears it, starting any new load also
    // cancels a page append still in flight.
    private val feedDisposables = CompositeDisposable()
    // This is a var because a disposed CompositeDisposable also disposes anything added to it
    // later. handleResumeComponentUpdates therefore swaps in a fresh instance after disposing the
    // old one, whereas feedDisposables is only ever cleared and stays usable.
    private var updatesDisposables = CompositeDisposable()

    /* PUBLIC API */

    override fun dispatchIntent(intent: PrinoTiaIntent): Observable<PrinoTiaAction> =
        when (intent) {
            // NoOpIntent emits nothing, whereas EmptyIntent below emits NoChange.
            PrinoTiaIntent.NoOpIntent -> Observable.empty()
            is PrinoTiaIntent.InitializeIntent -> handleInitialize(intent)
            is PrinoTiaIntent.RefreshIntent -> refreshContent(intent.namespace, intent.updates, intent.scrollToTop)
            is PrinoTiaIntent.PageLoadIntent -> fetchPage(intent.filters, intent.updates, intent.scrollToTop)
            is PrinoTiaIntent.AppendPageIntent -> appendPage(intent.filters, intent.context)
            is PrinoTiaIntent.ContentSelectedIntent -> Observable.just(PrinoTiaAction.ContentSelected(intent.selectedContent))
            // From here most intents map to exactly one action with no side effect. Only the
            // branches that call a private method touch repositories, telemetry or the disposable
            // containers.
            PrinoTiaIntent.ResetIntent -> Observable.just(PrinoTiaAction.Reset)
            PrinoTiaIntent.DismissIntent -> Observable.just(PrinoTiaAction.Dismiss)
            is PrinoTiaIntent.OverflowMenuIntent -> showOverflowMenu(intent.data)
            is PrinoTiaIntent.NavigationIntent -> Observable.just(PrinoTiaAction.NavigateTo(intent.data, intent.navigationProps))
            PrinoTiaIntent.EmptyIntent -> Observable.just(PrinoTiaAction.NoChange)
            is PrinoTiaIntent.UpdateBookmarkIntent -> updateBookmark(intent.data)
            is PrinoTiaIntent.AddBookmarkIntent -> addBookmarkForContent(intent.contentReference)
            is PrinoTiaIntent.MarkBookmarkIntent -> markBookmarkAction(intent.data)
            is PrinoTiaIntent.RemoveBookmarkIntent -> removeBookmarkForContent(intent.contentReference)
            is PrinoTiaIntent.AddFollowIntent -> addFollow(intent.data)
            is PrinoTiaIntent.FollowIntent -> followContent(intent.contentReference)
            is PrinoTiaIntent.RemoveFollowIntent -> removeFollow(intent.data)
            is PrinoTiaIntent.HideProgressForContentIntent -> hideProgressForContent(intent.contentReference)
            is PrinoTiaIntent.MarkProgressCompletedIntent -> markProgressCompleted(intent.data)
            is PrinoTiaIntent.RemoveProgressIntent -> removeProgress(intent.data)
            is PrinoTiaIntent.HideProgressIntent -> hideProgress(intent.data)
            is PrinoTiaIntent.DownloadIntent -> download(intent.raw, intent.ignoreMobileDataSettings)
            is PrinoTiaIntent.UpdateDownloadSettingsIntent -> updateDownloadSettingsToAlwaysAllow()
            is PrinoTiaIntent.CancelDownloadIntent -> cancelDownload(intent.data)
            is PrinoTiaIntent.DeleteDownloadIntent -> deleteDownload(intent.data)
            is PrinoTiaIntent.ResetFeedIntent -> Observable.just(PrinoTiaAction.PrinoTiaReset)
            // LoadMore only announces the request. A further page is fetched here only through
            // AppendPageIntent, which goes to appendPage.
            PrinoTiaIntent.LoadMoreIntent -> Observable.just(PrinoTiaAction.LoadMore)
            PrinoTiaIntent.ResumeIntent -> Observable.just(PrinoTiaAction.Resume)
            PrinoTiaIntent.PauseIntent -> Observable.just(PrinoTiaAction.Pause)
            PrinoTiaIntent.ForegroundIntent -> Observable.just(PrinoTiaAction.Foreground)
            PrinoTiaIntent.BackgroundIntent -> Observable.just(PrinoTiaAction.Background)
            PrinoTiaIntent.ViewAppearedIntent -> Observable.just(PrinoTiaAction.ViewAppeared)
            PrinoTiaIntent.ViewStartedIntent -> Observable.just(PrinoTiaAction.ViewStarted)
            PrinoTiaIntent.ViewStoppedIntent -> Observable.just(PrinoTiaAction.ViewStopped)
            PrinoTiaIntent.SelectIntent -> Observable.just(PrinoTiaAction.Select)
            is PrinoTiaIntent.ResumeComponentUpdatesIntent -> handleResumeComponentUpdates(intent.ids)
            is PrinoTiaIntent.ClearSubscriptionsIntent -> clearFeedSubscriptions()
            is PrinoTiaIntent.ScrollToIntent -> Observable.just(PrinoTiaAction.ScrollTo(intent.id))
            is PrinoTiaIntent.ScrollToTopIntent -> Observable.just(PrinoTiaAction.Noop)
            is PrinoTiaIntent.ContentActionIntent -> emitWithContentAction(intent.action)
            is PrinoTiaIntent.EmitContentActionIntent -> emitContentAction(intent.action)
            is PrinoTiaIntent.ShowDialogIntent -> showDialogInformation(intent.dialogData)
            is PrinoTiaIntent.RefreshActionIntent -> emitRefreshAction()
            is PrinoTiaIntent.FetchPageIntent -> fetchPage(intent.filters, intent.updates)
            // NoneAction, NoChange and Noop are separate actions: NoActionIntent gives NoneAction,
            // EmptyIntent gives NoChange, and ScrollToTopIntent gives Noop rather than
            // ScrollToTop.
            PrinoTiaIntent.NoActionIntent -> PrinoTiaAction.NoneAction.asObservable()
            is PrinoTiaIntent.PermissionIntent -> componentActionHandlerRegistry.handle(intent.permissions)
            is PrinoTiaIntent.RefreshConfigurationIntent -> handleRefreshComponentsConfigurationContext(intent)
            is PrinoTiaIntent.SelectionIntent -> Observable.just(PrinoTiaAction.SelectionChanged(intent.selectionData))
            is PrinoTiaIntent.SetSelectionIntent -> Observable.just(PrinoTiaAction.SetViewOptions(intent.data))
            is PrinoTiaIntent.CloseIntent -> Observable.just(PrinoTiaAction.Close(intent.messageResId))
            // The view's own intents (pull to refresh, retry, a chosen filter, ...) are the view model's to answer.
            else -> Observable.empty()
        }

    /* INITIALIZATION */

    private fun handleInitialize(intent: PrinoTiaIntent.InitializeIntent): Observable<PrinoTiaAction> =
        fetchLayoutSection(intent.layoutSectionId)
            .doOnSuccess { courier.send(LayoutSectionEvent(it.source)) }
            .doOnError {
                // This doOnError sits on the Single before flatMapObservable, so it fires only
                // when the layout section cannot be resolved. The generic ErrorEvent goes first,
                // then LayoutSectionFailedEvent with the reference the intent carried.
                // onErrorReturnItem below then turns the same error into InitializeError.
                courier.send(ErrorEvent(it.message, it))
                courier.send(LayoutSectionFailedEvent(intent.layoutSectionId))
            }
            .flatMapObservable {
                // Content loads only after the layout section resolves, and LayoutSectionLoaded
                // comes before any feed action. Content errors are turned into FeedLoadFailed
                // inside the zip, so only layout errors reach InitializeError.
                fetchContent(it, intent.focusedId)
                    .startWith(PrinoTiaAction.LayoutSectionLoaded(it))
            }
            .startWith(PrinoTiaAction.SetLoading(true))
            .onErrorReturnItem(PrinoTiaAction.InitializeError(intent.layoutSectionId))

    // A Loaded section is used as is and a Reference is fetched. Any other reference errors, which
    // ends in InitializeError.
    private fun fetchLayoutSection(layoutSectionContent: ContentReference2<LayoutSection>): Single<LayoutSection> =
        when (layoutSectionContent) {
            is ContentReference.Content -> Single.just(layoutSectionContent.content)
            is ContentReference.Typed -> layoutSectionRepository.sectionWithId(layoutSectionContent.id)
            else -> Single.error(IllegalAccessException("Unknown section content"))
        }

    // The three stored selections are loaded and zipped, and each source maps its own errors to a
    // default, so one failed selection load does not fail the zip. Inside the zip function the
    // feed request is built from the section's source, the loaded selections and Initial page
    // parameters carrying focusedComponentId, with no screen-wide subscriptions. Because the inner
    // fetchContent runs inside the zip function, feedDisposables and the update repository are
    // cleared only once all three selections have arrived. For example, a failed filter load gives
    // an empty filter list in the request.
    private fun fetchContent(layoutSection: LayoutSection, focusedComponentId: String?): Observable<PrinoTiaAction> =
        Single.zip(
            fetchFilters(),
            fetchSortOption(),
            fetchViewOptions(),
            Function3 { filters: List<FilterItem>, (sortOption): Optional<PrinoTiaSelection>, viewOptions: List<ViewOption> ->
                fetchContent(
                    PrinoTiaItem(
                        layoutSection.source,
                        filters,
                        sortOption,
                        viewOptions,
                        PrinoTiaPageRequestParameters.Initial(focusedComponentId)
                    ),
                    emptyList()
                )
                    .onErrorReturnItem(PrinoTiaAction.FeedLoad.FeedLoadFailed(filters, sortOption, viewOptions))
            }
        )
            .flatMapObservable { it }

    // An error and an empty result both become an empty list, so the zip in fetchContent always
    // gets a value.
    private fun fetchFilters(): Single<List<FilterItem>> =
        initialFilterOptionRepository.load()
            .onErrorReturnItem(emptyList())
            .defaultIfEmpty(emptyList())
            .toSingle()

    // A failed sort load becomes an empty Optional rather than failing the zip.
    private fun fetchSortOption(): Single<Optional<PrinoTiaSelection>> =
        initialSortOptionRepository.load()
            .toRxElementOptional()
            .onErrorReturnItem(emptyOptional())

    // Falls back like fetchFilters: an error or an empty result both give an empty list, so this
    // Single does not fail the zip.
    private fun fetchViewOptions(): Single<List<ViewOption>> =
        initialLibraryViewOptionRepository.load()
            .onErrorReturnItem(emptyList())
            .defaultIfEmpty(emptyList())
            .toSingle()

    // Reads the configuration context once and maps a failure to an empty map. Single.filter
    // yields a Maybe, so toObservable gives at most one action. That action is the mapped
    // configuration update, and there is none when RefreshConfigurationPredicate rejects the
    // context for this intent.
    private fun handleRefreshComponentsConfigurationContext(intent: PrinoTiaIntent.RefreshConfigurationIntent): Observable<PrinoTiaAction> =
        run {
            // An empty context is emitted only when missingItemsOnly is set. Otherwise an empty
            // map produces no action at all.
            val result =
                componentConfigurationContextRepository.componentConfigurationContext()
                    .onErrorReturnItem(emptyMap())
                    .filter(RefreshConfigurationPredicate(intent))
                    .map<PrinoTiaAction>(ConfigurationUpdateMapper)
                    .toObservable()

            // Only the missing-items refresh shows loading first.
            if (intent.missingItemsOnly) {
                // startWith emits SetLoading(true) at subscription, before the context is read. It
                // is emitted even when the filter then drops the context.
                result.startWith(PrinoTiaAction.SetLoading(true))
            } else {
                result
            }
        }

    /* LOADING */

    private fun refreshContent(
        loadParameters: PrinoTiaItem,
        screenWideUpdates: List<ComponentUpdatesSubscription>,
        scrollToTop: Boolean
    ): Observable<PrinoTiaAction> =
        fetchContent(loadParameters, screenWideUpdates)
            .doOnSubscribe {
                // refreshHandler(false) runs at subscription, before the content request. A failed
                // refresh ends idle instead of reporting FeedLoadFailed.
                refreshHandler(false)
            }
            .onErrorReturnItem(PrinoTiaAction.FeedLoad.FeedLoadIdle)
            .scrollToTopIfNeeded(scrollToTop)

    // LoadingStart and SetLoading(true) always precede the content. A failure reports the
    // request's own filters, sort and view options so they can be kept.
    private fun fetchPage(
        requestParameters: PrinoTiaItem,
        screenWideUpdates: List<ComponentUpdatesSubscription>,
        scrollToTop: Boolean = false
    ): Observable<PrinoTiaAction> =
        fetchContent(requestParameters, screenWideUpdates)
            .onErrorReturnItem(
                PrinoTiaAction.FeedLoad.FeedLoadFailed(
                    requestParameters.filters,
                    requestParameters.sortOption,
                    requestParameters.viewOptions
                )
            )
            .scrollToTopIfNeeded(scrollToTop)
            .startWithArray(PrinoTiaAction.LoadingStart, PrinoTiaAction.SetLoading(true))

    // When requested, ScrollToTop follows each ComponentListUpdate directly; all other actions
    // pass through unchanged.
    private fun Observable<PrinoTiaAction>.scrollToTopIfNeeded(scrollToTop: Boolean): Observable<PrinoTiaAction> =
        flatMap { action ->
            if (scrollToTop && action is PrinoTiaAction.ComponentListUpdate) {
                // flatMap over Observable.just runs synchronously, so the order holds. Example:
                // with scrollToTop true, the stream ComponentListUpdate,
                // ComponentUpdatesSubscribed becomes ComponentListUpdate, ScrollToTop,
                // ComponentUpdatesSubscribed. No other action type is followed by ScrollToTop.
                Observable.just(action, PrinoTiaAction.ScrollToTop)
            } else {
                Observable.just(action)
            }
        }

    // Shared by initialization, refresh, page load and the authorization reload. The result is one
    // ComponentListUpdate carrying the decorated components, followed by the feed's live sources.
    // Errors are reported through fetchContentError and then passed on. Each caller maps them
    // itself: to FeedLoadFailed on initialization and page load, and to FeedLoadIdle on refresh.
    private fun fetchContent(
        requestParameters: PrinoTiaItem,
        screenWideUpdates: List<ComponentUpdatesSubscription>
    ): Observable<PrinoTiaAction> {
        // Clearing here ends every source that the previous feed registered through
        // addToFeedLifecycle, such as change events, placeholders, appended pages and the
        // authorization refresh. It also drops the repository's component update registrations.
        // This runs when the Observable is built, not when it is subscribed, so merely assembling
        // a new load cancels the old feed.
        feedDisposables.clear()
        componentUpdatesRepository.clear()
        // The Single holds one list update, so flatMap here emits that update's decoration stream
        // and nothing else.
        return fetchFeedLoadResult(requestParameters)
            .toObservable()
            .flatMap { it.postProcessingDecoration(requestParameters, screenWideUpdates) }
            .doOnError { fetchContentError(requestParameters.source, it) }
    }

    // Combines the fetched card with the configuration context. zipWith subscribes to both and
    // calls the zipper once both have a value, so FeedLoadEvent is sent only for a load whose
    // content arrived.
    private fun fetchFeedLoadResult(requestParameters: PrinoTiaItem): Single<PrinoTiaAction.ComponentListUpdate> {
        val content: Single<ComponentCard> = fetchContentAndStorePreferences(requestParameters)
        val context = componentConfigurationContextRepository.componentConfigurationContext().onErrorReturnItem(emptyMap())
        // A failed configuration context becomes an empty map, so only a content failure fails the
        // load. The FeedLoadEvent reports totalCount, or 0 when pagination is missing.
        return content.zipWith(context) { feed, componentConfigurationContext ->
            courier.send(FeedLoadEvent(requestParameters.source, feed.pageInfo?.total.orZero()))
            // pageParameters must be PrinoTiaPageRequestParameters.Initial on this path. Any
            // other subtype makes the cast throw, and the load then fails. Appending pages goes
            // through appendPage instead and never reaches this cast.
            feed.toFeedLoadResult(
                (requestParameters.pageParameters as PrinoTiaPageRequestParameters.Initial).entryId(),
                componentConfigurationContext
            )
        }
    }

    // Only the first emission of fetchContentWithUpNext is used. A stream that completes with no
    // card makes firstOrError fail with NoSuchElementException, which fails the load. The card is
    // passed on only after storePreferences has run its stores.
    private fun fetchContentAndStorePreferences(requestParameters: PrinoTiaItem): Single<ComponentCard> =
        prinoTiaRepository.fetchContentWithUpNext(requestParameters)
            .firstOrError()
            .flatMap {
                storePreferences(it, requestParameters.sortOption, requestParameters.filters, requestParameters.viewOptions)
            }

    // Sort, filters and view options are stored in sequence, so a failure skips the later ones. A
    // storing error never fails the load; the card is returned either way.
    private fun storePreferences(
        prinoTia: ComponentCard,
        sortOption: PrinoTiaSelection?,
        filters: List<FilterItem>,
        viewOptions: List<ViewOption>
    ): Single<ComponentCard> =
        storeSortOption(sortOption, sortOption?.id())
            .andThen(storeFilters(filters, prinoTia.queryParameters))
            .andThen(storeViewOptions(viewOptions, prinoTia.selectedViewOptions))
            .toSingleDefault(prinoTia)
            .onErrorReturnItem(prinoTia)

    // takeIf keeps the option only when its id equals selectedSort. Otherwise, and for a null
    // option, null is passed to store.
    private fun storeSortOption(sortOption: PrinoTiaSelection?, selectedSort: String?): Completable =
        initialSortOptionRepository.store(sortOption?.takeIf { it.id() == selectedSort })

    // Example: an option whose transformer output is a parameter named genre with value drama is
    // kept only if selectedFilters contains an equal ServerQueryParameter built from that name and
    // value. An option whose transform gives several parameters is kept when any one of them
    // matches. When nothing matches, an empty list is stored.
    private fun storeFilters(filters: List<FilterItem>, selectedFilters: List<ServerQueryParameter>): Completable {
        // Options from all filter groups are flattened, and an option is kept only if its
        // transformed query parameter is among the server's selected filters.
        val validSelectedFilters =
            filters.asSequence()
                .flatMap(StoreFiltersValidSelected)
                .filter { option ->
                    filterQueryParameterTransformer.transform(listOf(option)).any { ServerQueryParameter(it.name(), it.value()) in selectedFilters }
                }
                .toList()
        return initialFilterOptionRepository.store(validSelectedFilters)
    }

    // Example: a flattened option with id grid is kept only if some SelectedViewOption has id
    // grid. The stored list keeps the order of viewOptions, not the order of the server selection.
    private fun storeViewOptions(viewOptions: List<ViewOption>, selectedViewOptions: List<SelectedViewOption>): Completable {
        // View options are matched to the server selection by id, across all groups.
        val validSelectedViewOptions =
            viewOptions.asSequence()
                .flatMap(StoreViewOptionsValidSelected)
                .filter { option -> selectedViewOptions.any { it.id == option.id } }
                .toList()
        return initialLibraryViewOptionRepository.store(validSelectedViewOptions)
    }

    // Fetches the next page with fetchContent, not fetchContentWithUpNext, using the request's
    // NonInitial page parameters with count replaced by paginationRequestItemCount. The NonInitial
    // cast runs while this Observable is built, so an Initial request throws from the call itself
    // instead of becoming a PageLoadError. Every page the repository emits is stored, ad-filtered,
    // personalized and content-updated, then sent as PageAppended, followed by that page's
    // component updates and active downloads. SetLoading(false) comes first, and any error sends
    // ErrorEvent and ends with a single PageLoadError.
    private fun appendPage(
        requestParameters: PrinoTiaItem,
        requestPageId: String?
    ): Observable<PrinoTiaAction> =
        prinoTiaRepository.fetchContent(
            requestParameters.copy(
                pageParameters = nextPageParameters(requestParameters).copy(count = paginationRequestItemCount)
            )
        )
            .flatMapSingle { feed ->
                storePreferences(feed, requestParameters.sortOption, requestParameters.filters, requestParameters.viewOptions)
            }
            .flatMap { feed ->
                filterAds(feed.components)
                    .flatMap(PostProcessingPersonalizationFunction(this))
                    .flatMap(PostProcessingContentFunction(this))
                    .map<PrinoTiaAction> { feed.copy(components = it).toPageAppended(requestPageId) }
                    .toObservable()
                    .concatWith(
                        Observable.merge(
                            subscribeToComponentUpdates(feed.components.componentUpdateSubscriptions()),
                            activeDownloadUpdates(feed.components)
                        )
                    )
            }
            .startWith(PrinoTiaAction.SetLoading(false))
            .doOnError { courier.send(ErrorEvent(it.message, it)) }
            .onErrorResumeNext(Observable.defer { connectivityError() })
            .addToFeedLifecycle()

    // Called through Observable.defer, so connectivity is checked when the error happens, not when
    // the append is assembled. Being connected gives ServerError; being offline gives
    // NoConnection.
    private fun connectivityError(): Observable<PrinoTiaAction.PageLoadError> =
        Observable.just(
            if (connectivityService.isConnected()) {
                PrinoTiaAction.PageLoadError.ServerError
            } else {
                PrinoTiaAction.PageLoadError.NoConnection
            }
        )

    // nextPage is converted with toString and becomes null when there is no page info or no next
    // page. requestPageId is passed into the action unchanged.
    private fun ComponentCard.toPageAppended(requestPageId: String?): PrinoTiaAction.PageAppended =
        PrinoTiaAction.PageAppended(
            components,
            pageInfo?.nextPage?.toString(),
            requestPageId
        )

    private fun ComponentCard.toFeedLoadResult(
        focusedComponentId: String?,
        componentConfigurationContext: Map<String, Any>
    ): PrinoTiaAction.ComponentListUpdate {
        // For example, pagination of (totalCount 40, hasMore true, nextPageId "p2") gives 40 and
        // "p2". A missing pagination gives 0, null and false.
        val totalCount = pageInfo?.total.orZero()
        val nextPageId = pageInfo?.nextPage?.toString()
        // hasPreviousPage depends only on previousUri being non-null; the other page fields are
        // not consulted for it.
        val hasPreviousPage = pageInfo?.previousUri != null
        // The list update carries the components as the card delivered them.
        // postProcessingDecoration later replaces them through copy with the ad-filtered,
        // personalized and content-updated list.
        return PrinoTiaAction.ComponentListUpdate(
            queryParameters,
            null,
            selectedViewOptions,
            nextPageId,
            hasPreviousPage,
            totalCount,
            emptyTitle,
            null,
            components,
            focusedComponentId,
            componentConfigurationContext,
            filters,
            sorts,
            viewOptions
        )
    }

    // Sends the generic ErrorEvent first, then ContentSourceEvent with the source of the request
    // that failed.
    private fun fetchContentError(dataSource: PrinoTiaSource, throwable: Throwable) {
        courier.send(ErrorEvent(throwable))
        courier.send(ContentSourceEvent(dataSource))
    }

    /* DECORATION */

    private fun PrinoTiaAction.ComponentListUpdate.postProcessingDecoration(
        requestParameters: PrinoTiaItem,
        screenWideUpdates: List<ComponentUpdatesSubscription>
    ): Observable<PrinoTiaAction> =
        filterAds(components)
            .flatMap(PostProcessingPersonalizationFunction(this@PrinoTiaResultFactory))
            .flatMap(PostProcessingContentFunction(this@PrinoTiaResultFactory))
            .flatMapObservable { decorated ->
                Observable.just<PrinoTiaAction>(copy(components = decorated))
                    .concatWith(additionalFeedResultSources(decorated, requestParameters, screenWideUpdates))
            }

    // These sources start only after the list update has been emitted, because
    // postProcessingDecoration concatenates them behind it.
    private fun additionalFeedResultSources(
        personalizedComponents: List<ComponentData<*>>,
        requestParameters: PrinoTiaItem,
        screenWideUpdates: List<ComponentUpdatesSubscription>
    ): Observable<PrinoTiaAction> {
        // Each change stream swallows its own errors, so one failing stream cannot end the merged
        // feed sources. Screen-wide subscriptions come first, followed by those found inside the
        // components.
        val feedSources =
            activeDownloadUpdates(personalizedComponents).toSequence()
                .plus(fetchPlaceholders(personalizedComponents))
                .plus(progressChangeEvents().onErrorResumeNext(Observable.empty()))
                .plus(followChangeEvents().onErrorResumeNext(Observable.empty()))
                .plus(downloadChangeEvents().onErrorResumeNext(Observable.empty()))
                .plus(subscribeToComponentUpdates(screenWideUpdates + personalizedComponents.componentUpdateSubscriptions()))
                .mergeAll()
                .addToFeedLifecycle()

        // A change in authorization reloads the feed from its first page
        val authorizationRefresh =
            authorizationChanges()
                .addToFeedLifecycle()
                .doOnNext { refreshHandler(true) }
                .flatMap {
                    // fetchPage calls fetchContent, which clears feedDisposables while the flatMap
                    // builds the reload. The sources registered for this feed, the authorization
                    // source among them, are therefore disposed, and the reload registers its own.
                    // The reload restarts paging with default Initial parameters, keeps the same
                    // screen-wide subscriptions, and emits LoadingStart and SetLoading(true)
                    // first.
                    fetchPage(
                        requestParameters.copy(pageParameters = PrinoTiaPageRequestParameters.Initial()),
                        screenWideUpdates
                    )
                }

        // merge interleaves feed updates and any reload's actions in the order they arrive.
        return Observable.merge(feedSources, authorizationRefresh).keepAlive()
    }

    // Observable.merge takes an Iterable, so the sequence is wrapped with asIterable and iterated
    // when the merge is subscribed.
    private fun <T> Sequence<Observable<T>>.mergeAll(): Observable<T> = Observable.merge(asIterable())

    // Registering the subscription lets the next fetchContent cancel it through
    // feedDisposables.clear().
    private fun <T> Observable<T>.addToFeedLifecycle(): Observable<T> = doOnSubscribe(AddDisposableFunction(feedDisposables)::invoke)

    // Maybe.concat keeps the original order. Non-ad items always pass, while ad slots go through
    // adSlotFilterPredicate and are dropped when their Maybe ends empty.
    private fun filterAds(data: List<ComponentData<*>>): Single<List<ComponentData<*>>> =
        Maybe.concat(
            data.mapAll { item ->
                val itemMaybe = Maybe.just(item)
                // detail is copied into a local so that the smart cast to AdSlot holds inside the
                // flatFilter lambda.
                val detail = item.detail
                if (detail is ComponentDetail.Standard.AdSlot) {
                    itemMaybe.flatFilter { adSlotFilterPredicate(detail) }
                } else {
                    itemMaybe
                }
            }
        ).toList()

    // Used for resolved placeholder content. The component goes through the single-item
    // personalization pass first, then through ResolveWithUpdatesReference bound to this factory.
    private fun resolveWithUpdates(componentData: ComponentData<*>): Single<ComponentData<*>> =
        updateWithPersonalization(componentData)
            .flatMap(ResolveWithUpdatesReference(this))

    // The repository reads the user's states once for the whole list, its sections and groups included.
    internal fun updateWithPersonalization(data: List<ComponentData<*>>): Single<List<ComponentData<*>>> =
        fetchPersonalizationRepository.fetchPersonalization(data)

    // The personalization predicate is checked first. A container that passes it is personalized
    // as a whole and its children are not visited. Only Group, Node, Flow and Variant are recursed
    // here; Stack is handled only in the content pass.
    internal fun updateWithPersonalization(componentData: ComponentData<*>): Single<ComponentData<*>> {
        val detail = componentData.detail
        return if (shouldFetchPersonalizationPredicate(detail)) {
            // The component is sent as a one-item list and the first result item is taken. An
            // empty result list would make first() throw inside map and fail the Single.
            fetchPersonalizationRepository.fetchPersonalization(listOf(componentData))
                .map { it.first() }
        } else if (componentData is ComponentData.Card<*> && detail is ComponentDetail.Content2.Group) {
            getUpdatedGroupComponentData(componentData, detail)
        } else if (componentData is ComponentData.Standard<*> && detail is ComponentDetail.Standard.Node) {
            getUpdatedNodeComponentData(componentData, detail)
        } else if (componentData is ComponentData.Standard<*> && detail is ComponentDetail.Standard.Flow) {
            getUpdatedFlowComponentData(componentData, detail)
        } else if (componentData is ComponentData.Standard<*> && detail is ComponentDetail.Standard.Variant) {
            getUpdatedVariantComponentData(componentData, detail)
        } else {
            Single.just(componentData)
        }
    }

    private fun getUpdatedGroupComponentData(
        componentData: ComponentData.Card<*>,
        detail: ComponentDetail.Content2.Group
    ): Single<ComponentData<*>> {
        // This cast only narrows the type argument so that copy accepts the new detail. Generics
        // are erased, so at run time it checks just the Card class, which the branch condition has
        // already established.
        componentData as ComponentData.Card<ComponentDetail.Content2.Group>
        // The list overload goes straight to fetchPersonalizationRepository. The group's cards are
        // therefore not run back through the predicate and container cases of the single-item
        // overload.
        return updateWithPersonalization(detail.cards)
            .map { items -> componentData.copy(detail = detail.copy(cards = items)) }
    }

    private fun getUpdatedNodeComponentData(
        componentData: ComponentData.Standard<*>,
        detail: ComponentDetail.Standard.Node
    ): Single<ComponentData<*>> {
        // Same narrowing as in the group case; the node's components go to the repository as one
        // list.
        componentData as ComponentData.Standard<ComponentDetail.Standard.Node>
        return updateWithPersonalization(detail.components)
            .map { components -> componentData.copy(detail = detail.copy(components = components)) }
    }

    private fun getUpdatedFlowComponentData(
        componentData: ComponentData.Standard<*>,
        detail: ComponentDetail.Standard.Flow
    ): Single<ComponentData<*>> {
        // Same narrowing as above, and the updated list is then cast back to the element type Flow
        // expects; that cast is unchecked.
        componentData as ComponentData.Standard<ComponentDetail.Standard.Flow>
        return updateWithPersonalization(detail.components)
            .map { items -> componentData.copy(detail = detail.copy(components = items as List<ComponentData<ComponentDetail>>)) }
    }

    private fun getUpdatedVariantComponentData(
        componentData: ComponentData.Standard<*>,
        detail: ComponentDetail.Standard.Variant
    ): Single<ComponentData<*>> {
        componentData as ComponentData.Standard<ComponentDetail.Standard.Variant>
        // Options are updated as a flat list and zipped back by position. The updated list must
        // keep the count and order of options, because zip truncates to the shorter list and would
        // drop trailing options.
        return updateWithPersonalization(detail.components.map { it.data })
            .map { updated ->
                componentData.copy(
                    detail = detail.copy(components = detail.components.zip(updated) { option, data -> option.withData(data) })
                )
            }
    }

    // Each item is mapped through UpdateWithContentReference bound to this factory, and
    // mapAndConcatEager combines the results into the returned list.
    internal fun updateWithContent(data: List<ComponentData<*>>): Single<List<ComponentData<*>>> =
        data.mapAndConcatEager(UpdateWithContentReference(this))

    // Unlike the personalization pass, this one has no predicate check and also walks Stack
    // containers. Components of any other kind come back unchanged.
    internal fun updateWithContent(componentData: ComponentData<*>): Single<ComponentData<*>> {
        val detail = componentData.detail
        // The cards of this app's feed come with their content; the pass walks the containers.
        return if (componentData is ComponentData.Card<*> && detail is ComponentDetail.Content2.Group) {
            updateWithContent(detail.cards)
                .map { items ->
                    (componentData as ComponentData.Card<ComponentDetail.Content2.Group>).copy(detail = detail.copy(cards = items))
                }
        } else if (componentData is ComponentData.Standard<*> && detail is ComponentDetail.Standard.Node) {
            updateWithContent(detail.components)
                .map { components ->
                    (componentData as ComponentData.Standard<ComponentDetail.Standard.Node>).copy(detail = detail.copy(components = components))
                }
        } else if (componentData is ComponentData.Standard<*> && detail is ComponentDetail.Standard.Flow) {
            updateWithContent(detail.components)
                .map { items ->
                    (componentData as ComponentData.Standard<ComponentDetail.Standard.Flow>).copy(detail = detail.copy(components = items as List<ComponentData<ComponentDetail>>))
                }
        } else if (componentData is ComponentData.Standard<*> && detail is ComponentDetail.Standard.Variant) {
            updateWithContent(detail.components.map { it.data })
                .map { updated ->
                    (componentData as ComponentData.Standard<ComponentDetail.Standard.Variant>).copy(
                        detail = detail.copy(components = detail.components.zip(updated) { option, data -> option.withData(data) })
                    )
                }
        } else if (componentData is ComponentData.Standard<*> && detail is ComponentDetail.Standard.Stack) {
            // Stack content is not a plain component list, so updateWithContentStack unpacks it,
            // updates it and rebuilds the stack.
            updateWithContentStack(componentData as ComponentData.Standard<ComponentDetail.Standard.Stack>, detail)
        } else {
            Single.just(componentData)
        }
    }

    // The component of each content entry is updated as part of one list. UpdateWithStackContent,
    // given the original detail and component, then builds the resulting component from the
    // updated list.
    private fun updateWithContentStack(
        componentData: ComponentData.Standard<ComponentDetail.Standard.Stack>,
        detail: ComponentDetail.Standard.Stack
    ): Single<ComponentData<*>> =
        updateWithContent(detail.content.map { it.component })
            .map(UpdateWithStackContent(detail, componentData))

    /* COMPONENT UPDATES */

    // The sections that carry live updates, by the feed's own reading of them.
    private fun List<ComponentData<*>>.componentUpdateSubscriptions(): List<ComponentUpdatesSubscription> =
        updateSubscriptions()

    // Each stream starts with ComponentUpdatesSubscribed for its subscription. Its disposable goes
    // into updatesDisposables, so clearFeedSubscriptions and handleResumeComponentUpdates can stop
    // it apart from the feed.
    private fun subscribeToComponentUpdates(updatesSubscriptionInfo: List<ComponentUpdatesSubscription>): Observable<PrinoTiaAction> =
        Observable.merge(
            updatesSubscriptionInfo.map { subscriptionInfo ->
                componentUpdatesRepository.subscribe(subscriptionInfo)
                    .map<PrinoTiaAction>(PrinoTiaAction::ComponentUpdateAction)
                    .startWith(PrinoTiaAction.ComponentUpdatesSubscribed(subscriptionInfo))
                    .doOnSubscribe(AddDisposable(updatesDisposables)::invoke)
            }
        )

    // The old update streams are disposed before new ones start. Each subscription is registered
    // with the repository before its updates are observed, and unlike subscribeToComponentUpdates
    // no ComponentUpdatesSubscribed action is emitted.
    private fun handleResumeComponentUpdates(updatesSubscriptionInfo: Set<ComponentUpdatesSubscription>): Observable<PrinoTiaAction> {
        updatesDisposables.dispose()
        updatesDisposables = CompositeDisposable()
        // The subscriptions come as a Set, so equal entries are subscribed once. flatMap merges
        // their update streams, and an empty set gives a stream that completes at once with no
        // action.
        return Observable.fromIterable(updatesSubscriptionInfo)
            .flatMap<PrinoTiaAction> { subscriptionInfo ->
                componentUpdatesRepository.subscribe(subscriptionInfo)
                    .map(PrinoTiaAction::ComponentUpdateAction)
                    .doOnSubscribe(AddDisposable(updatesDisposables)::invoke)
            }
    }

    // This disposes the update streams and clears the repository but emits no action.
    private fun clearFeedSubscriptions(): Observable<PrinoTiaAction> {
        // clear, unlike dispose, leaves updatesDisposables usable for later subscriptions.
        // feedDisposables is untouched, so placeholders, change events, active downloads and the
        // authorization reload keep running.
        updatesDisposables.clear()
        componentUpdatesRepository.clear()
        return Observable.empty()
    }

    // Each placeholder is fetched independently and the results are merged, so they resolve in any
    // order. A resolved placeholder is personalized and content-updated before the Replace is
    // sent.
    private fun fetchPlaceholders(components: List<ComponentData<*>>): Observable<PrinoTiaAction> =
        components
            .asSequence()
            .filterIsInstance(ComponentData.PlaceholderComponentData::class.java)
            .filter { it.detail is ComponentDetail.Content2.PlaceholderDetail }
            .map { it as ComponentData.PlaceholderComponentData<ComponentDetail.Content2.PlaceholderDetail> }
            .map { componentData ->
                // Drops the placeholder when it resolves to nothing or fails
                val removal: PrinoTiaAction =
                    PrinoTiaAction.ComponentUpdateAction(ComponentUpdate.Removal(componentData.id))
                // Example: a placeholder with id x whose fetch completes empty yields
                // ComponentUpdateAction(Removal(x)). Because onErrorReturnItem sits after
                // flatMapObservable, the same removal follows a failed fetch, and also a failed
                // personalization or content update of the fetched content.
                prinoTiaRepository.fetchPlaceholderContent(componentData)
                    .flatMapObservable<PrinoTiaAction> { placeholderContent ->
                        resolveWithUpdates(placeholderContent)
                            .map<PrinoTiaAction> { PrinoTiaAction.ComponentUpdateAction(ComponentUpdate.Replace(it)) }
                            .toObservable()
                    }
                    .defaultIfEmpty(removal)
                    .onErrorReturnItem(removal)
            }
            .asIterable()
            .merge()

    /* OVERFLOW MENU */

    private fun showOverflowMenu(componentData: ComponentData<*>): Observable<PrinoTiaAction> {
        // The cards of this app's feed come with their content, so the menu is made from the card itself.
        return overflowComponentDetailList.invoke(componentData)
            .flatMapObservable<PrinoTiaAction> { details ->
                Observable.just(PrinoTiaAction.ShowOverflowMenu(componentData, details, null))
            }
            .startWith(PrinoTiaAction.OverflowMenuRequested(componentData))
            .concatWith(activeDownloadUpdates(componentData) ?: Observable.empty())
    }

    /* CONTENT ACTIONS */

    private fun emitWithContentAction(contentAction: ContentAction?): Observable<PrinoTiaAction> =
        Observable.concat(
            PrinoTiaAction.NoChange.asObservable<PrinoTiaAction>(),
            PrinoTiaAction.PerformContentAction(contentAction).asObservable<PrinoTiaAction>()
        )

    // Emits ContentActionHandled and completes; concatenating Observable.empty adds no action.
    private fun emitContentAction(contentAction: ContentAction?): Observable<PrinoTiaAction> =
        Observable.concat(
            PrinoTiaAction.ContentActionHandled.asObservable<PrinoTiaAction>(),
            Observable.empty()
        )

    private fun showDialogInformation(dialogInformationDialog: InformationDialogData): Observable<PrinoTiaAction> =
        PrinoTiaAction.ShowInformationDialog(dialogInformationDialog).asObservable()

    // Only emits Refresh; no content is fetched here.
    private fun emitRefreshAction(): Observable<PrinoTiaAction> =
        PrinoTiaAction.Refresh.asObservable()

    /* DOWNLOADS */

    private fun download(
        componentData: ComponentData<*>,
        ignoreMobileDataSettings: Boolean
    ): Observable<PrinoTiaAction> =
        (
            if (ignoreMobileDataSettings) {
                // ANY_NETWORK skips the stored preference, so the mobile-data check below never
                // stops this download.
                Single.just(DownloadPreference.ANY_NETWORK)
            } else {
                downloadSettingsRepository.downloadPreference()
            }
            )
            .toObservable()
            .flatMap { preference ->
                if (preference != DownloadPreference.ANY_NETWORK && connectivityService.isMobileData()) {
                    // Example: a preference other than ANY_NETWORK while on mobile data emits only
                    // ConfirmMobileDataDownload and starts nothing. The mobile-data check comes
                    // before the connection check.
                    Observable.just(PrinoTiaAction.ConfirmMobileDataDownload(componentData))
                } else if (!connectivityService.isConnected()) {
                    // When offline, lastElement keeps only the final state of the download stream,
                    // and personalizationUpdate reports that one state. No progress states are
                    // emitted.
                    personalizationUpdate(
                        componentData,
                        PersonalizationRequest::Download,
                        { downloadPersonalizationActions.download(it).lastElement().map { state -> Personalization.State.Loaded(state) } }
                    )
                } else {
                    // When online, every download state becomes a Loaded state update, so progress
                    // is reported as it changes, before Success.
                    observePersonalizationUpdate(
                        componentData,
                        PersonalizationRequest::Download,
                        { downloadPersonalizationActions.download(it).map { state -> Personalization.State.Loaded(state) } }
                    )
                }
            }
            .withPermissionRequest()

    // From API level 33, which added the runtime notification permission, RequestPermission and
    // PermissionRequested are emitted before any download action, the mobile-data prompt included.
    // Below 33 the stream is unchanged. sdkVersion() is checked at run time, which is why the
    // NewApi lint warning is suppressed.
    @SuppressLint("NewApi")
    private fun Observable<PrinoTiaAction>.withPermissionRequest(): Observable<PrinoTiaAction> =
        if (sdkVersion() >= 33) {
            startWithArray(
                PrinoTiaAction.RequestPermission(PermissionRequestHelper.Notifications),
                PrinoTiaAction.PermissionRequested
            )
        } else {
            this
        }

    // Stores ANY_NETWORK as the download preference. A later DownloadIntent then reads it and
    // passes the mobile-data check without a prompt.
    private fun updateDownloadSettingsToAlwaysAllow(): Observable<PrinoTiaAction> =
        downloadSettingsRepository.setPreference111020(DownloadPreference.ANY_NETWORK)
            .toObservable()

    // The Maybe from toMaybe supplies the new state. If it completes empty,
    // observePersonalizationUpdate emits the previous state in its place before Success.
    private fun cancelDownload(componentData: ComponentData<*>): Observable<PrinoTiaAction> =
        personalizationUpdate(
            componentData,
            PersonalizationRequest::CancelDownload,
            { downloadPersonalizationActions.cancelDownload(it).toMaybe() }
        )

    // Runs the same flow as cancelDownload, keyed by a DeleteDownload request.
    private fun deleteDownload(componentData: ComponentData<*>): Observable<PrinoTiaAction> =
        personalizationUpdate(
            componentData,
            PersonalizationRequest::DeleteDownload,
            { downloadPersonalizationActions.deleteDownload(it).toMaybe() }
        )

    // Items of a Card.Group are checked one level down instead of the group itself. Deeper nesting
    // is not visited.
    private fun activeDownloadUpdates(components: List<ComponentData<*>>): Observable<PrinoTiaAction> =
        Observable.merge(
            components
                .asSequence()
                .flatMap { component ->
                    when (val detail = component.detail) {
                        is ComponentDetail.Content2.Group -> detail.cards.asSequence()
                        else -> sequenceOf(component)
                    }
                }
                .mapNotNull { activeDownloadUpdates(it) }
                .asIterable()
        )

    // This returns null, not an empty Observable, when there is no content reference or no active
    // download state, so callers can skip the component. An error in the state stream ends with a
    // Pending state.
    private fun activeDownloadUpdates(componentData: ComponentData<*>): Observable<PrinoTiaAction>? {
        val contentReference = CardDataHelper.referenceOf(componentData)
        if (contentReference != null) {
            val state: DownloadState? =
                (CardDataHelper.personalizationState(componentData, DownloadPersonalization) as? Personalization.State.Loaded)?.value
            // Only a Loaded state counts: Pending or any other state makes the as? cast give null,
            // and a Loaded state that is not active also leads to null. Example: Loaded with
            // active true gives a live stream mapped to Download state updates for this reference.
            if (state != null && state.active) {
                return synchronizedDownloadRepository.downloadStateUpdates(CardDataHelper.referenceOf(componentData))
                    .map<PrinoTiaAction> { downloadState ->
                        PrinoTiaAction.PersonalizationStateUpdate(PersonalizationRequest.Download(contentReference), Personalization.State.Loaded(downloadState))
                    }
                    .onErrorResumeNext(
                        Observable.just(
                            PrinoTiaAction.PersonalizationStateUpdate(
                                PersonalizationRequest.Download(contentReference),
                                Personalization.State.Pending<Any>()
                            )
                        )
                    )
            }
        }
        return null
    }

    /* PERSONALIZATION : ACTIONS */

    private fun updateBookmark(componentData: ComponentData<*>): Observable<PrinoTiaAction> =
        personalizationUpdate(componentData, PersonalizationRequest::UpdateBookmark) {
            // The cast only adjusts the Maybe's type argument to what personalizationUpdate
            // expects; it is unchecked.
            bookmarkPersonalizationActions.updateBookmark(it) as Maybe<Personalization.State<*>>
        }

    private fun markBookmarkAction(componentData: ComponentData<*>): Observable<PrinoTiaAction> =
        personalizationUpdate(componentData, PersonalizationRequest::MarkBookmark) {
            bookmarkPersonalizationActions.markBookmarkAction(it) as Maybe<Personalization.State<*>>
        }

    // Adding a bookmark by content reference skips observePersonalizationUpdate. No Pending,
    // Loading or restore actions and no PersonalizationTelemetryEvent are emitted; the stream is
    // whatever the action returns, converted with toObservable.
    private fun <Reference : ContentReference.Typed<*>> addBookmarkForContent(contentReference: Reference): Observable<PrinoTiaAction> =
        bookmarkPersonalizationActions.addBookmarkForContent(contentReference)
            .toObservable()

    // Removes by content reference in the same direct way as addBookmarkForContent.
    private fun <Reference : ContentReference.Typed<*>> removeBookmarkForContent(contentReference: Reference): Observable<PrinoTiaAction> =
        bookmarkPersonalizationActions.removeBookmarkForContent(contentReference)
            .toObservable()

    private fun addFollow(componentData: ComponentData<*>): Observable<PrinoTiaAction> =
        personalizationUpdate(componentData, PersonalizationRequest::AddFollow) {
            followPersonalizationActions.addFollow(it) as Maybe<Personalization.State<*>>
        }
            .doFinally {
                // doFinally sends the event on completion, error and disposal alike.
                courier.send(FollowRemoveClearEvent)
            }

    // Same optimistic flow as addFollow, and FollowRemoveClearEvent is sent however the stream
    // ends.
    private fun removeFollow(componentData: ComponentData<*>): Observable<PrinoTiaAction> =
        personalizationUpdate(componentData, PersonalizationRequest::RemoveFollow) {
            followPersonalizationActions.removeFollow(it) as Maybe<Personalization.State<*>>
        }
            .doFinally {
                courier.send(FollowRemoveClearEvent)
            }

    // Follows by content reference directly, without optimistic states. The event is sent through
    // doFinally on the action's own stream, before conversion to an Observable.
    private fun <Reference : ContentReference.Typed<*>> followContent(contentReference: Reference): Observable<PrinoTiaAction> =
        followPersonalizationActions.followContent(contentReference)
            .doFinally {
                courier.send(FollowRemoveClearEvent)
            }
            .toObservable()

    private fun removeFollowForContent(contentReference: ContentReference.Typed<*>): Observable<PrinoTiaAction> =
        followPersonalizationActions.unfollowContent(contentReference)
            .doFinally {
                courier.send(FollowRemoveClearEvent)
            }
            .toObservable()

    // Hides progress by content reference directly, with no optimistic states and no telemetry
    // event.
    private fun hideProgressForContent(contentReference: ContentReference.Typed<*>): Observable<PrinoTiaAction> =
        hideProgressPersonalizationActions.hideProgressForContent(contentReference)
            .toObservable()

    // The function object is cast to the function type personalizationUpdate takes; the cast is
    // unchecked.
    private fun markProgressCompleted(componentData: ComponentData<*>): Observable<PrinoTiaAction> =
        personalizationUpdate(
            componentData,
            PersonalizationRequest::MarkProgressCompleted,
            MarkProgressCompletedFunction(progressPersonalizationActions) as (ComponentData<*>) -> Maybe<Personalization.State<*>>
        )

    // Same as markProgressCompleted, with a RemoveProgress request and its own function object.
    private fun removeProgress(componentData: ComponentData<*>): Observable<PrinoTiaAction> =
        personalizationUpdate(
            componentData,
            PersonalizationRequest::RemoveProgress,
            RemoveProgressFunction(progressPersonalizationActions) as (ComponentData<*>) -> Maybe<Personalization.State<*>>
        )

    // Uses the hide-progress actions, not the progress actions, keyed by a HideProgress request.
    private fun hideProgress(componentData: ComponentData<*>): Observable<PrinoTiaAction> =
        personalizationUpdate(
            componentData,
            PersonalizationRequest::HideProgress,
            HideProgressFunction(hideProgressPersonalizationActions) as (ComponentData<*>) -> Maybe<Personalization.State<*>>
        )

    /* PERSONALIZATION : UTILITIES */

    private inline fun personalizationUpdate(
        componentData: ComponentData<*>,
        request: (ContentReference.Typed<*>) -> PersonalizationRequest,
        action: (ComponentData<*>) -> Maybe<Personalization.State<*>>
    ): Observable<PrinoTiaAction> =
        observePersonalizationUpdate(componentData, request) { action(it).toObservable() }

    /**
     * Runs [action] for the component's content and emits the optimistic, resulting and, on failure,
     * restored personalization states. Errors when the component has no such personalization.
     */
    private inline fun observePersonalizationUpdate(
        componentData: ComponentData<*>,
        request: (ContentReference.Typed<*>) -> PersonalizationRequest,
        action: (ComponentData<*>) -> Observable<Personalization.State<*>>
    ): Observable<PrinoTiaAction> {
        // The previous state is read before the action runs, so a failed action can be restored to
        // what was shown.
        val contentReference = CardDataHelper.referenceOf(componentData)
        val personalizationRequest = if (contentReference != null) request(contentReference) else null
        val previousState =
            if (personalizationRequest != null) {
                // The previous state is looked up under the request's key. With no content
                // reference, or no state stored under that key, the method returns
                // errorObservable() and runs no action.
                CardDataHelper.personalizationState(componentData, personalizationRequest.key)
            } else {
                null
            }
        // Example of a successful call whose action emits one state S: NoChange, Pending, Loading,
        // then S as a state update, then Success. startWith with a list emits its items in list
        // order ahead of the source. If the action completes with no state, previousState takes
        // the place of S. On failure, ErrorEvent is sent, and PersonalizationRetryMapper, given
        // the request and the previous state, supplies the actions that follow the three leading
        // ones.
        return if (personalizationRequest != null && previousState != null) {
            // The context builder update and the telemetry event happen when this Observable is
            // built, before anyone subscribes. They are sent even if the result is never
            // subscribed.
            prinoTiaContextBuilder.componentData(componentData)
            courier.send(PersonalizationTelemetryEvent(contentReference, personalizationRequest))
            // action is called here, while the Observable is built; only the work it defers until
            // subscription waits for a subscriber.
            action(componentData)
                .defaultIfEmpty(previousState)
                .map<PrinoTiaAction>(PersonalizationStateUpdateMapper(personalizationRequest))
                .concatWith(
                    Observable.just(
                        PrinoTiaAction.PersonalizationResultUpdate(personalizationRequest, PersonalizationResult.Success)
                    )
                )
                .doOnError { courier.send(ErrorEvent(it.message, it)) }
                .onErrorResumeNext(PersonalizationRetryMapper(personalizationRequest, previousState))
                .startWith(
                    listOf(
                        PrinoTiaAction.NoChange,
                        PrinoTiaAction.PersonalizationStateUpdate(
                            personalizationRequest,
                            Personalization.State.Pending<Any>()
                        ),
                        PrinoTiaAction.PersonalizationResultUpdate(personalizationRequest, PersonalizationResult.Loading)
                    )
                )
        } else {
            errorObservable()
        }
    }

    /* PERSONALIZATION : CHANGES */

    private fun followChangeEvents(): Observable<PrinoTiaAction> =
        followPersonalizationActions.followChangeEvents()
            .filter { it.isNotEmpty() }
            .map { PrinoTiaAction.FollowChanged(it) }

    // ProgressChangesNotEmptyPredicate drops empty change sets, just as isNotEmpty does for follow
    // changes.
    private fun progressChangeEvents(): Observable<PrinoTiaAction> =
        progressPersonalizationActions.progressChangeEvents()
            .filter(ProgressChangesNotEmptyPredicate)
            .map { PrinoTiaAction.ProgressChanged(it) }

    // Download change events come from the synchronized wrapper and are passed on without an
    // emptiness filter, unlike follow and progress changes.
    private fun downloadChangeEvents(): Observable<PrinoTiaAction> =
        synchronizedDownloadRepository.downloadChangeEvents()
            .map { PrinoTiaAction.DownloadChanged(it) }

    // The cast throws ClassCastException when pageParameters is not NonInitial. appendPage calls
    // this while building its stream.
    private fun nextPageParameters(requestParameters: PrinoTiaItem): PrinoTiaPageRequestParameters.NonInitial =
        requestParameters.pageParameters as PrinoTiaPageRequestParameters.NonInitial

    // copy keeps the option's other fields and swaps in the new data. The cast to ComponentData<D>
    // is unchecked, so a mismatched type argument is not caught here.
    private fun <D : ComponentDetail> ComponentDetail.Standard.Variant.Conditional<D>.withData(data: ComponentData<*>) =
        copy(data = data as ComponentData<D>)
}
