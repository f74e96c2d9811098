package com.evtetec.prinotia.view.compose

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.SnackbarDuration
import androidx.compose.material3.Icon
import androidx.compose.runtime.rxjava2.subscribeAsState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.Stable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.snapshotFlow
import androidx.compose.runtime.saveable.Saver
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.core.graphics.drawable.toBitmap
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import com.evtetec.velmedex.R
import com.evtetec.prinotia.PrinoTiaStrings
import com.evtetec.prinotia.PrinoTiaDrawables
import com.evtetec.component.personalization.PersonalizationItem
import com.evtetec.component.personalization.PersonalizationStatus
import com.evtetec.cuento.compose.components.CuentoStandaloneSnackBar
import com.evtetec.cuento.compose.components.CuentoTextConfig
import com.evtetec.extension.castTo
import com.evtetec.prinotia.viewmodel.PrinoTiaToast
import com.evtetec.prinotia.viewmodel.ToastAction
import com.evtetec.cuento.compose.components.ToastState
import android.net.Uri
import com.evtetec.prinotia.data.InformationDialogData
import com.evtetec.prinotia.data.PageRequest
import com.evtetec.cuento.compose.theme.prinotia.PrinoTiaTheme2
import links.DefaultUris
import com.evtetec.prinotia.telemetry.FeedScrollProgressEvent
import com.evtetec.prinotia.telemetry.PrinoTiaEvent
import com.evtetec.prinotia.view.PrinoTiaConfiguration
import com.evtetec.prinotia.view.PrinoTiaIntent
import com.evtetec.prinotia.view.PrinoTiaViewCallbacks
import com.evtetec.prinotia.view.createRequest
import com.evtetec.prinotia.viewmodel.Feed
import com.evtetec.prinotia.viewmodel.FeedConfiguration
import com.evtetec.prinotia.viewmodel.PrinoTiaViewState
import com.evtetec.prinotia.viewmodel.OverflowMenuState
import com.evtetec.prinotia.viewmodel.componentFor
import com.evtetec.prinotia.viewmodel.FocusedComponentState
import com.evtetec.prinotia.viewmodel.PagingState
import com.evtetec.courier.Courier
import com.evtetec.cuento.compose.components.CuentoButton
import com.evtetec.cuento.compose.components.CuentoButtonConfig
import com.evtetec.cuento.compose.components.CuentoText
import com.evtetec.cuento.compose.theme.prinotia.CuentoFeedTheme
import com.evtetec.filterMenu.FilterMenuFragment
import com.evtetec.filterMenu.data.FilterMenuData
import com.evtetec.filterMenu.service.activeFilters
import com.evtetec.filterMenu.service.mapToFilterObjects
import com.evtetec.extensions.toActionUri
import com.evtetec.helper.app.StringHelper
import com.evtetec.prinotia.overflow.OverflowComponent
import com.evtetec.prinotia.overflow.compose.OverflowMenu
import com.evtetec.model.prism.PrismContentConfiguration
import com.evtetec.mvi.MviEvent
import com.evtetec.mvi.relay.RelayHandler
import com.evtetec.mvi.relay.RelayInterceptor
import com.evtetec.mvi.relay.TabReselected
import com.evtetec.mvi.view.AndroidComposeMviView
import com.evtetec.navigation.Destination
import com.evtetec.navigation.FilterMenuFactory
import com.evtetec.navigation.NavigationArgs
import com.evtetec.navigation.NavigationController
import com.evtetec.navigation.ViewMenuFragmentFactory
import com.evtetec.prinotia.telemetry.TelemetryEvent
import com.evtetec.prinotia.viewmodel.OptionMenuState
import com.evtetec.sortMenu.SortMenuFragment
import com.evtetec.sortMenu.data.SortMenuSelection
import com.evtetec.viewMenu.ViewMenuFragment
import com.evtetec.viewMenu.data.ViewMenuSelection
import com.evtetec.prism.card.ComponentData
import com.evtetec.prism.card.ComponentDetail
import com.evtetec.prism.card.CardActionUris
import com.evtetec.prism.cards.compose.ComponentActionHandler
import com.evtetec.prism.cards.compose.helper.CardHelper
import com.evtetec.prism.cards.compose.ui.LoadingIndicator
import cards.compose.lists.DefaultLazyContainerScrollStateProvider
import cards.compose.lists.ListFactory
import cards.compose.lists.ListScrollState
import com.evtetec.widget.error.ErrorView
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.collections.immutable.toImmutableList

/**
 * Compose-backed MVI view for the component feed: it draws the loading, error, empty,
 * filtered-empty and loaded states of the feed's view state and turns what the user does into
 * PrinoTiaIntent values; it also intercepts relay events through the handler below.
 */
@Stable
class PrinoTiaComposeView internal constructor(
    private val prinoTiaConfiguration: PrinoTiaConfiguration,

    /** List/Carousel Factory */
    private val lazyContainer: ListFactory,

    /** Configuration options used to render carousels */
    private val prismContentConfiguration: PrismContentConfiguration,
    private val errorView: ErrorState,
    private val courier: Courier,

    /** Tracks the scroll state of a carousel */
    private val scrollStateProvider: DefaultLazyContainerScrollStateProvider?,
    private val lifecycle: Lifecycle,
    pagingPrefetchDistance: Int,
    initialViewState: PrinoTiaViewState,
    exceptionHandler: ((Throwable) -> Unit),
    private val actionHandler: ComponentActionHandler,
    private val stringHelper: StringHelper,
    private val overflowMenuTitle: (ComponentData<*>) -> String,
    private val viewCallbacks: PrinoTiaViewCallbacks = PrinoTiaViewCallbacks { null },
    // The message of a toast that tells what became of an item's personalization; the feed's
    // model makes no such toast yet, so by default it is blank and no snackbar shows.
    private val personalizationMessageFunction: (PersonalizationItem, PersonalizationStatus) -> String = { _, _ -> "" },
    private val fragmentManager: FragmentManager,
    private val filterMenuFactory: FilterMenuFactory,
    private val navigator: NavigationController,
    private val viewMenuFragmentFactory: ViewMenuFragmentFactory,
) :
    AndroidComposeMviView<PrinoTiaIntent, PrinoTiaViewState>(initialViewState, exceptionHandler),
    RelayInterceptor {

    // retryIntent and the paging retry toast both read this, so neither may run before it is first
    // assigned; a read before that throws UninitializedPropertyAccessException.
    private lateinit var currentViewState: PrinoTiaViewState

    private lateinit var feedScrollProgress: MutableState<AtomicInteger>

    private val intTrigger: IntTrigger = IntTrigger()

    /** Trigger to load more content when the user scrolls to the end of the current page */
    private val loadTrigger: IntTrigger = IntTrigger()

    // Paging failures reuse retryIntent, so they reload the feed from its initial page rather than
    // re-requesting the page that failed.
    private val pager = Pager(
        pagingPrefetchDistance = pagingPrefetchDistance,
        pagerEvent = ::retryIntent,
        lifecycle = lifecycle
    )

    /** Draws a feed's card: as its binder lays it out, beside the user's marks and menus. */
    private val cardHelper = CardHelper { component ->
        ComponentItem(component, ::sendIntent)
    }

    private val errorSubject = PublishSubject.create<ErrorView.Event>()

    /** Last overflow menu state that was rendered */
    private var focusState: OverflowMenuState? = null

    // Only the counter's value survives saving: a progress of 42 is stored as the Int 42 and
    // restored as a new AtomicInteger(42), not the same instance.
    private val scrollProgressSaver = Saver<AtomicInteger, Int>(save = { it.get() }, restore = { AtomicInteger(it) })

    private var lastUpdateTime = System.currentTimeMillis()

    // Relay events of this type fire the view's trigger and are consumed here.
    private val relay = object : RelayHandler {
        // True marks the event as consumed; any other event returns false and is not handled by
        // this view.
        override fun handle(event: MviEvent): Boolean {
            return when (event) {
                is TabReselected -> {
                    intTrigger.trigger()
                    true
                }
                else -> false
            }
        }
    }

    override fun matcher(): RelayInterceptor.Matcher = RelayInterceptor.Matcher(relay::handle)

    /**
     * Takes the screen content and returns it wrapped; view output goes through this wrapper.
     */
    private val composeWrapper: @Composable (@Composable () -> Unit) -> Unit = { content -> content() }

    /** The intent the error view's retry sends: the feed's first page again. */
    private val initializeIntent: PrinoTiaIntent get() = retryIntent()

    // Builds an Initial page request from the current feed id, so every retry restarts paging from
    // the first page.
    private fun retryIntent(): PrinoTiaIntent.Reload {
        return PrinoTiaIntent.Reload(
            createRequest(currentViewState, PageRequest.Initial(currentViewState.feed.id)),
            currentViewState.feed.configuration.displayOptions
        )
    }

    private fun ComponentData<*>.indexOfCard(): Int {
        // Returns 0 unless a loaded Feed section is shown. indexOf gives -1 for a card not in the
        // list.
        return when (val variant = currentViewState.variant) {
            is PrinoTiaViewState.Status.Loaded -> when (val viewSection = variant.feed) {
                is Feed.Loaded -> viewSection.components.indexOf(this)
                else -> 0
            }
            else -> 0
        }
    }

    private fun getFeedCount(): Int {
        return when (val variant = currentViewState.variant) {
            is PrinoTiaViewState.Status.Loaded -> when (val viewSection = variant.feed) {
                is Feed.Loaded -> viewSection.count()
                else -> 0
            }
            else -> 0
        }
    }

    /**
     * Passes each scroll progress value on; the feed's telemetry gets each threshold once.
     */
    fun onScrollProgress(percentage: Int) = updateScrollProgress(percentage)

    private fun updateScrollProgress(percentage: Int) {
        // First threshold above the last reported progress that the current percentage has reached
        val progress = feedScrollProgressThresholds.firstOrNull {
            // A threshold counts only if it is above the last reported value and no higher than
            // the current percentage, so each threshold is sent at most once and reported progress
            // never drops.
            feedScrollProgress.value.get() + 1 <= it && it <= percentage
        } ?: 0
        // A result of 0 means no new threshold was reached, so nothing is stored or sent.
        if (progress > 0) {
            feedScrollProgress.value.set(progress)
            courier.send(FeedScrollProgressEvent(progress))
        }
    }

    /**
     * hide() keeps callers from casting back to the subject and pushing events.
     */
    private fun errorViewEvents(): Observable<ErrorView.Event> = errorSubject.hide()

    /**
     * Every error-view event, whatever its kind, maps to the same initialize intent.
     */
    private fun retryInitializeEvents(): Observable<PrinoTiaIntent> =
            errorViewEvents().map<PrinoTiaIntent> { initializeIntent }

    override fun intentSources(): List<Observable<out PrinoTiaIntent>> {
        return listOf(
            retryInitializeEvents(),
            loadTrigger.map { PrinoTiaIntent.LoadMoreIntent },
            componentEvents(),
            pauseComponentUpdatesIntentSource(),
            resumeComponentUpdatesIntentSource(),
        )
    }

    /** The view state last drawn. */
    internal fun getViewState(): PrinoTiaViewState = currentViewState

    private fun pauseComponentUpdatesIntentSource(): Observable<PrinoTiaIntent> =
            lifecycle.observeEvent { emitter -> PauseComponentUpdatesObserver(this, emitter) }

    // Back on screen, the feed listens to its live updates again.
    private fun resumeComponentUpdatesIntentSource(): Observable<PrinoTiaIntent> =
            lifecycle.observeEvent(ResumeObserverFactory).map { PrinoTiaIntent.ResumeComponentUpdates }

    private fun componentEvents(): Observable<PrinoTiaIntent> {
        val actionHandlerEvents = actionHandler.actionEvents()
        return actionHandlerEvents.map { componentAction ->
            val cd = componentAction.componentData()
            // Remove, bookmark, share and retry become their own intents without telemetry. Only
            // other actions are logged.
            when (componentAction.actionUrl().toActionUri()) {
                CardActionUris.removeUri() -> PrinoTiaIntent.RemoveComponent(cd)
                CardActionUris.bookmarkUri() -> PrinoTiaIntent.UpdateBookmarkIntent(cd)
                CardActionUris.shareUri() -> PrinoTiaIntent.ShareComponent(cd)
                CardActionUris.retryUri() -> PrinoTiaIntent.Retry
                DefaultUris.createUri() -> PrinoTiaIntent.ShowDialogIntent(InformationDialogData(Uri.parse(componentAction.actionUrl())))
                else -> {
                    courier.send(
                        PrinoTiaEvent(
                            cd,
                            false,
                            currentViewState.feed.id,
                            cd.indexOfCard(),
                            getFeedCount(),
                            componentAction.actionUrl()))
                    // A callback-supplied intent wins over the generic ComponentAction.
                    viewCallbacks.intentFor(componentAction)
                        ?: PrinoTiaIntent.ComponentAction(componentAction)
                }
            }
        }
    }

    override fun getRelay(): RelayHandler {
        return relay
    }

    override fun getComposeWrapper(): @Composable (@Composable () -> Unit) -> Unit {
        return composeWrapper
    }

    @Composable
    override fun view(viewState: PrinoTiaViewState) {
        // Saved on every recomposition so other members can read the latest state; reading it
        // before the first view() call throws, as it is lateinit.
        currentViewState = viewState
        // One box, so the snackbar lies over the feed at its bottom.
        Box(Modifier.fillMaxSize()) {
            when (viewState.status()) {
                is PrinoTiaViewState.Status.Loading -> {
                    RenderLoading(viewState.configuration())
                }

                is PrinoTiaViewState.Status.Error -> {
                    RenderError()
                }

                is PrinoTiaViewState.Status.Loaded -> {
                    RenderLoaded(viewState)
                }
            }
            viewState.informationDialog?.let { RenderInformationDialog(it) }
            RenderToast(viewState.toast)
        }
    }

    @Composable
    private fun RenderToast(toast: PrinoTiaToast?) {
        val toastMessage = when (toast) {
            is PrinoTiaToast.FirstMessage ->
                personalizationMessageFunction(toast.item(), toast.status())
            is PrinoTiaToast.FourthMessage ->
                personalizationMessageFunction(toast.item(), toast.status())
            is PrinoTiaToast.Standard.Primary ->
                stringResource(PrinoTiaStrings.toastPrimaryMessage)
            is PrinoTiaToast.Standard.Secondary ->
                stringResource(PrinoTiaStrings.toastSecondaryMessage)
            is PrinoTiaToast.SecondMessage ->
                personalizationMessageFunction(toast.item(), toast.status())
            is PrinoTiaToast.ThirdMessage ->
                personalizationMessageFunction(toast.item(), toast.status())
            null -> null
        }
        val duration = toastDuration(toast)
        // A null toast or a blank message renders no snackbar.
        if (toastMessage != null && toastMessage.isNotBlank()) {
            // Keyed on this view so the dismiss callback stays the same instance across
            // recompositions.
            val dismissTesting = remember(this) { { sendIntent(PrinoTiaIntent.DismissToastIntent) } }
            CuentoStandaloneSnackBar(
                toastMessage,
                duration,
                dismissTesting,
                currentViewState.toastAction?.let { toastAction(it) }
            )
        }
    }

    @Composable
    private fun toastAction(action: ToastAction): ToastState? {
        // Only paging errors get a retry action; every other toast action yields no toast state.
        return if (action is ToastAction.Error.Paging) {
            ToastState(stringResource(id = R.string.retry)) {
                // The key is read when retry is tapped, not when the toast is built; if no next
                // page key exists by then, requireNotNull throws IllegalArgumentException.
                val nextPageKey = requireNotNull(currentViewState.nextPageId)
                sendIntent(
                    PrinoTiaIntent.LoadNextPage(
                        createRequest(currentViewState, PageRequest.NonInitial(nextPageKey)),
                        nextPageKey
                    )
                )
            }
        } else {
            null
        }
    }

    /** One that offers an action stays till the user acts; a standard message shows briefly, one about a personalization a little longer. */
    private fun toastDuration(toast: PrinoTiaToast?): SnackbarDuration = when {
        currentViewState.toastAction != null -> SnackbarDuration.Indefinite
        toast is PrinoTiaToast.Standard -> SnackbarDuration.Short
        else -> SnackbarDuration.Long
    }

    @Composable
    private fun RenderInformationDialog(informationDialog: InformationDialogData) {
        AlertDialog(
            modifier = Modifier.testTag("TAG_INFORMATION_DIALOG"),
            onDismissRequest = remember(this) {
                { sendIntent(PrinoTiaIntent.DismissInformationDialog) }
            },
            confirmButton = { InformationDialogButton(view = this, informationDialog = informationDialog) },
            text = { InformationDialogText(informationDialog = informationDialog) },
            containerColor = PrinoTiaTheme2.colors.background.color
        )
    }

    @Composable
    private fun RenderLoading(configuration: FeedConfiguration) {
        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.Center
        ) {
            Column(
                modifier = Modifier,
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // The function reference is remembered so the action bar receives the same
                // callback instance on every recomposition.
                ActionBar(configuration, remember { RenderLoadingIntentHandler(this@PrinoTiaComposeView) })
                LoadingIndicator.Render(Modifier
                    .weight(1.0f)
                    .testTag("feedLoadingIndicatorBox")
                )
            }
        }
    }

    @Composable
    private fun RenderError() {
        // Any state other than Error or Custom renders nothing.
        when (val errorState = errorView) {
            is ErrorState.Error -> {
                Box(
                    modifier = Modifier
                        .fillMaxSize(),
                    contentAlignment = Alignment.Center
                ) {
                    // The error content gets a retry callback that pushes Reload onto
                    // errorSubject.
                    errorState.content.invoke(
                        { errorSubject.onNext(ErrorView.Action.Reload) }
                    )
                }
            }
            else -> Unit
        }
    }

    @Composable
    private fun RenderLoaded(viewState: PrinoTiaViewState) {
        val configuration = viewState.configuration
        // The cast assumes the caller only passes a state whose variant is Loaded; any other
        // variant throws ClassCastException here.
        val loaded = viewState.variant as PrinoTiaViewState.Status.Loaded
        // This is written during composition, so every recomposition of the loaded state
        // overwrites it, even when the timestamp has not changed.
        lastUpdateTime = loaded.timestamp
        UpdateFeed(configuration, loaded, viewState)
        RenderOverflowMenu(loaded)
    }

    /** Renders the action items relevant to the current context */
    @Composable
    private fun RenderOverflowMenu(viewStateVariant: PrinoTiaViewState.Status.Loaded) {
        // Record the overflow state being rendered when this exact instance is new
        if (viewStateVariant.overflowMenuState() !== focusState) {
            // Stored before rendering; the menu is drawn on every recomposition, so it stays shown
            // while the state says so. The check uses identity, so an equal but new instance is stored again.
            focusState = viewStateVariant.overflowMenuState()
        }

        val content = when (val currentFocus = viewStateVariant.overflowMenuState()) {
            is OverflowMenuState.Single -> ShowOverflowMenu(viewStateVariant, listOf(), componentFor(viewStateVariant, currentFocus.componentId()))
            is OverflowMenuState.Multiple -> ShowOverflowMenu(viewStateVariant,
                    currentFocus.overflowComponents(),
                    componentFor(viewStateVariant, currentFocus.componentId()))
            is OverflowMenuState.Empty -> Unit
            else -> Unit
        }

        return content
    }

    @Composable
    private fun ShowOverflowMenu(
        viewStateVariant: PrinoTiaViewState.Status.Loaded,
        overflowList: List<OverflowComponent> = emptyList(),
        componentData: ComponentData<out ComponentDetail>? = null
    ) {
        val context = LocalContext.current
        // Title order: the per-component title when componentData is given, then the variant
        // title, then an empty string.
        val title = componentData?.let { overflowMenuTitle(it) } ?: (viewStateVariant.title ?: "")
        OverflowMenu(
            stringHelper,
            title,
            overflowList,
            { sendIntent(PrinoTiaIntent.DismissIntent) },
            { detail -> componentData?.let { chooseOverflowEntry(detail, it, ::sendIntent, context::startActivity) } }
        )
    }

    private fun shouldShowActionBar(
        configuration: FeedConfiguration,
        loaded: PrinoTiaViewState.Status.Loaded
    ): Boolean {
        // Casts without checking, so this throws unless the feed is Feed.Loaded; UpdateFeed calls
        // it only inside its Feed.Loaded branch. The filter mapping runs only when the component
        // list is empty.
        return (loaded.feed as Feed.Loaded).components.isNotEmpty() ||
            mapToFilterObjects(configuration.filters).isNotEmpty() ||
            prinoTiaConfiguration.actionBarConfiguration.enabled
    }

    private fun isRefreshIntervalElapsed(): Boolean {
        // Strictly greater: with an interval of 1000 ms, exactly 1000 ms elapsed still returns
        // false. The clock starts when the view is constructed.
        return System.currentTimeMillis() - lastUpdateTime > prinoTiaConfiguration.minRefreshIntervalMillis
    }

    @Composable
    private fun UpdateFeed(
        configuration: FeedConfiguration,
        loaded: PrinoTiaViewState.Status.Loaded,
        viewState: PrinoTiaViewState
    ) {
        val feedState = loaded.feed
        // Any Feed state other than Loading or Loaded renders nothing.
        if (feedState is Feed.Loading) {
            RenderLoading(configuration)
        } else if (feedState is Feed.Loaded) {
            Box(
                modifier = Modifier
                    .fillMaxSize()
            ) {
                Column {
                    if (shouldShowActionBar(configuration, loaded)) {
                        // remember keeps one function reference across recompositions, so
                        // ActionBar receives the same callback each time.
                        val onIntent = remember { UpdateFeedIntentHandler(this@PrinoTiaComposeView) }
                        ActionBar(configuration, onIntent)
                    }
                    // The casts here and below are valid because this branch runs only when
                    // feedState is Feed.Loaded.
                    renderFeedLoaded(configuration, loaded.feed as Feed.Loaded, loaded.focusedComponent)
                }
                // Drawn after the Column inside the Box, so the paging indicator and overlays are
                // layered over the feed list.
                RenderPagingLoadingIndicator(viewState.configuration)
                if (viewState.newUpdates) renderNewUpdatesPill()
            }
            // These stay outside the Box, so they are not bound to its size or background.
            renderOptionsMenu(configuration, loaded.optionMenuState)
        } else {
        }
    }

    /**
     * Renders the filter-specific empty state when the feed has no cards while filters are active,
     * the plain empty state when it has no cards otherwise, and the feed itself when it has cards.
     */
    @Composable
    fun renderFeedLoaded(
        configuration: FeedConfiguration,
        feed: Feed.Loaded,
        focusedComponent: FocusedComponentState
    ) {
        // Order matters: the filter check must come before the plain empty check, or an empty feed
        // with active filters would show the generic empty state.
        when {
            feed.cards().isEmpty() && activeFilters(configuration.filters()).isNotEmpty() -> {
                RenderFeedEmptyDueToFilters()
            }

            feed.cards().isEmpty() -> {
                renderEmptyFeed()
            }

            else -> {
                RenderNonEmptyFeed(feed, configuration, focusedComponent)
            }
        }
    }

    @Composable
    private fun RenderFeedEmptyDueToFilters() {
        // Scrolls so the title, description and reset button stay reachable when they do not fit
        // the height.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .testTag("emptyFeedDueToFilters"),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            CuentoText(
                modifier = Modifier
                    .padding(horizontal = 20.dp)
                    .testTag("emptyFeedDueToFiltersTitle"),
                text = stringResource(R.string.no_filtered_results_title),
                style = CuentoFeedTheme.typography.emptyFeed.filtered.title,
                color = CuentoFeedTheme.colors.emptyFeed.title
            )
            CuentoText(
                modifier = Modifier
                    .padding(start = 20.dp, top = 16.dp, end = 20.dp)
                    .widthIn(max = 270.dp)
                    .testTag("emptyFeedDueToFiltersDescription"),
                text = stringResource(R.string.no_filtered_results_description),
                style = CuentoFeedTheme.typography.emptyFeed.filtered.description,
                color = CuentoFeedTheme.colors.emptyFeed.description
            )
            // At least 272dp wide and 32dp tall, even when the label is shorter.
            CuentoButton(
                modifier = Modifier
                    .padding(top = 24.dp)
                    .sizeIn(minWidth = 272.dp, minHeight = 32.dp)
                    .testTag("emptyFeedDueToFiltersResetFilters"),
                config = CuentoButtonConfig.Text(stringResource(R.string.filter_reset_button)),
                onClick = {
                    // Reset the filters by requesting the first page without a filter
                    val request = createRequest(
                        currentViewState,
                        PageRequest.Initial(currentViewState.feed.id),
                        filters = emptyList()
                    )
                    sendIntent(
                        PrinoTiaIntent.ShowFeed(
                            request,
                            prinoTiaConfiguration.forceRefresh
                        )
                    )
                }
            )
        }
    }

    @Composable
    fun renderEmptyFeed() {
        val emptyStateConfig =
            currentViewState.configuration.emptyState

        // Keyed on the icon, so the drawable becomes a bitmap only when the icon changes, not on
        // every recomposition. A null icon gives null, and then no icon is drawn.
        val emptyStateIcon = remember(emptyStateConfig.icon) {
            emptyStateConfig.icon?.toBitmap()?.asImageBitmap()
        }

        // Fills the available space and centers its content. Vertical scrolling keeps the title
        // and description reachable when they are taller than that space.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .testTag("emptyFeed"),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            emptyStateIcon?.let {
                Icon(
                    bitmap = it,
                    contentDescription = stringResource(PrinoTiaStrings.emptyFeedIconDescription),
                    modifier = Modifier.testTag("emptyFeedIcon"),
                    tint = CuentoFeedTheme.colors.emptyFeed.content,
                )
            }

            CuentoText(
                text = emptyStateConfig.title ?: stringResource(PrinoTiaStrings.emptyFeedTitle),
                modifier = Modifier
                    .padding(16.dp, 16.dp, 16.dp, 0.dp)
                    .testTag("emptyFeedTitle"),
                style = CuentoFeedTheme.typography.emptyFeed.text.title,
                color = CuentoFeedTheme.colors.emptyFeed.content
            )

            CuentoText(
                text = emptyStateConfig.description,
                modifier = Modifier
                    .padding(48.dp, 8.dp, 48.dp, 16.dp)
                    .testTag("emptyFeedDescription"),
                style = CuentoFeedTheme.typography.emptyFeed.text.description,
                color = CuentoFeedTheme.colors.emptyFeed.content
            )
        }
    }

    @Composable
    private fun InitFeedScrollProgress() {
        // Must run before feedScrollProgress is read, since the property is lateinit.
        feedScrollProgress = rememberSaveable(stateSaver = scrollProgressSaver) {
            mutableStateOf(AtomicInteger(0))
        }
    }

    /**
     * Renders the non-empty feed
     */
    @Composable
    private fun RenderNonEmptyFeed(
        feed: Feed.Loaded,
        configuration: FeedConfiguration,
        focusedComponent: FocusedComponentState
    ) {
        InitFeedScrollProgress()
        // Keeps the latest item count readable from the remembered lambda. Without this, it would
        // keep the count from the first composition and miss the new last index after a page is
        // appended.
        val latestItemCount by rememberUpdatedState(feed.items().size)
        val latestConfiguration by rememberUpdatedState(configuration)

        // The lambda is remembered without keys so the lazy list gets the same item content on
        // every recomposition. It reads the count and configuration through the updated-state
        // values above, so it never sees stale ones.
        val itemContent = remember {
            @Composable { index: Int, component: ComponentData<out ComponentDetail> ->
                cardHelper.Render(component)

                // SideEffect runs only after the item composes successfully. For a 20-item feed,
                // composing index 19 while not loading fires the trigger.
                SideEffect {
                    // Ask for the next page once the last item of the feed is shown
                    if (index == latestItemCount - 1 && latestConfiguration.loadState !is PagingState.Loading) {
                        // The index passed is always the last position, which is item count minus
                        // one.
                        loadTrigger.trigger(index)
                    }
                }
            }
        }

        val items = remember(feed.items()) { feed.items().toImmutableList() }
        // The list lays out its padding from its first component, so an empty one lays out nothing.
        if (items.isNotEmpty()) PullToRefresh(configuration.refreshing, { sendIntent(PrinoTiaIntent.Refresh) }) {
            // The immutable copy is rebuilt only when the items list changes by equality, not on every
            // recomposition.
            lazyContainer.List(
                components = items,
                groupStyle = prismContentConfiguration.groupStyle,
                spacing = null,
                onState = null,
                index = 0,
                scrollStateContent = { state: ListScrollState ->
                    scrollStateProvider?.initializeState(state.scroller)
                    SetupScrollToTop(state)
                    SetupVisibilityEvents(state)
                    SetupScrollProgress(state)
                    FocusFocusedComponent(state, feed, focusedComponent)
                },
                content = itemContent
            )
        }
    }

    @Composable
    private fun FocusFocusedComponent(
        state: ListScrollState,
        feed: Feed.Loaded,
        focusedComponent: FocusedComponentState
    ) {
        // Index of the focused card in the feed, or -1 when nothing is focused or it is not in the feed
        val cardIndex = remember(focusedComponent) {
            if (focusedComponent is FocusedComponentState.Focused) {
                feed.items().indexOfFirst { card ->
                    focusedComponent.component.detail.id == card.detail.id
                }
            } else {
                -1
            }
        }
        if (-1 != cardIndex) {
            // Keyed on cardIndex, so the scroll runs once per focused index and reruns only when
            // that index changes.
            LaunchedEffect(cardIndex) {
                focusFocusedComponent(
                    view = this@PrinoTiaComposeView,
                    state = state,
                    focusedComponentIndex = cardIndex
                )
            }
        }
    }

    @Composable
    private fun SetupScrollToTop(state: ListScrollState) {
        // Lets the running effect scroll the newest list state without restarting.
        val latestState by rememberUpdatedState(state)
        // -1 marks that the trigger has not emitted yet.
        val scrollToTopTrigger by intTrigger.subscribeAsState(initial = -1)
        // Only scroll once the trigger has emitted a value.
        if (scrollToTopTrigger > -1) {
            // Keyed on the trigger value, so only a changed value scrolls again. Repeating the
            // same value does nothing.
            LaunchedEffect(scrollToTopTrigger) {
                if (prinoTiaConfiguration.reverseLayout) {
                    latestState.scroller.animateScrollToItem(0)
                } else {
                    latestState.scroller.scrollToItem(0)
                }
            }
        }
    }

    /** Tells [onScrollProgress] how far down the feed the user has seen: its last row shown, in percent of its rows. */
    @Composable
    private fun SetupScrollProgress(state: ListScrollState) {
        val onProgress = remember { ScrollProgressHandler(this) }
        val listState = (state as? ListScrollState.Column)?.listState ?: return
        LaunchedEffect(listState) {
            snapshotFlow {
                val info = listState.layoutInfo
                val seen = (info.visibleItemsInfo.lastOrNull()?.index ?: -1) + 1
                if (info.totalItemsCount == 0) 0 else 100 * seen / info.totalItemsCount
            }.collect { onProgress(it) }
        }
    }

    @Composable
    private fun SetupVisibilityEvents(state: ListScrollState) {
        // No visibility events are set up for the list state here.
    }

    @Composable
    fun renderNewUpdatesPill() {
        val pillColors = CuentoFeedTheme.colors.newUpdatesPill

        // Requests the first page of the loaded feed again so the new updates are shown.
        val onClick: () -> Unit = remember(this) {
            {
                // The lambda is remembered once per view, so it reads currentViewState when
                // clicked, not when composed. A click does nothing unless the status is Loaded and
                // its feed is loaded. The request asks for the feed's first page with its filters,
                // and passes the cards shown.
                currentViewState.status.castTo(PrinoTiaViewState.Status.Loaded::class)
                    ?.feed?.castTo(Feed.Loaded::class)?.let { feedItem ->
                        sendIntent(
                            PrinoTiaIntent.ShowNewUpdates(
                                createRequest(
                                    currentViewState, PageRequest.Initial(currentViewState.feed.id)
                                ),
                                feedItem.components,
                                false
                            )
                        )
                    }
            }
        }

        // Centers the pill horizontally, 24dp below the top of its row.
        Row(modifier = Modifier.fillMaxWidth().padding(top = 24.dp), horizontalArrangement = Arrangement.Center, verticalAlignment = Alignment.Top) {
            CuentoButton(
                modifier = Modifier.testTag("newUpdatesPill"),
                contentPadding = PaddingValues(horizontal = 8.dp, vertical = 4.dp),
                colors = ButtonDefaults.buttonColors(containerColor = pillColors.button.container, contentColor = pillColors.button.content),
                config = CuentoButtonConfig.Icon(
                    icon = ImageVector.vectorResource(id = PrinoTiaDrawables.newUpdatesIcon),
                    contentDescription = CuentoTextConfig(
                        text = stringResource(PrinoTiaStrings.newUpdates), textStyle = CuentoFeedTheme.typography.newUpdatesPill.button.label
                    )
                ),
                onClick = onClick
            )
        }
    }

    /**
     * Renders a loading indicator box aligned to bottom center
     */
    @Composable
    private fun RenderPagingLoadingIndicator(configuration: FeedConfiguration) {
        // This uses the same Loading check that stops the trigger above, so no next page is
        // requested while this indicator shows.
        if (configuration.loadState is PagingState.Loading) {
            PagingIndicatorBox(
                    contentAlignment = Alignment.BottomCenter,
                    modifier = Modifier
                            .fillMaxSize()
                            .testTag("feedPagingLoadingIndicatorBox"))
        }
    }

    @Composable
    fun renderOptionsMenu(configuration: FeedConfiguration, optionMenuState: OptionMenuState) {
        // Keyed on optionMenuState, so the effect is disposed and restarted only when the menu
        // state changes, not on every recomposition.
        DisposableEffect(optionMenuState, RenderOptionsMenuEffect(optionMenuState, this, configuration))
    }

    /**
     * Returns the menu with its result subscription, and the caller owns disposing it. Each call
     * subscribes again, so an earlier Disposable must be disposed first or every selection is
     * handled once per live subscription.
     */
    internal fun RenderFilterMenu(configuration: FeedConfiguration): Pair<FilterMenuFragment, Disposable> {
        // Reuse the filter menu if it is already attached, otherwise create it
        val filterMenu = (
            fragmentManager.findFragmentByTag("TAG_FILTER_MENU")
                ?: filterMenuFactory.create(NavigationArgs.FilterMenu(configuration.filterMenuConfiguration))
            )!!

        // Throws IllegalArgumentException if the tag resolves to a fragment of another type, or if
        // the factory builds one.
        require(filterMenu is FilterMenuFragment)

        // Showing a fragment that is already added would fail, so a reused menu is left as it is
        // and only subscribed to.
        if (!filterMenu.isAdded) {
            filterMenu.show(
                fragmentManager,
                "TAG_FILTER_MENU"
            )
        }

        // handle filter selection callback
        val filterSelectDisposable = filterMenu.results().subscribe {
            // Telemetry is sent only for a selection, while every result, selected or not, is
            // still turned into an intent.
            if (it is FilterMenuData.Selected) {
                courier.send(TelemetryEvent(it.filter))
            }
            sendIntent(it.toIntent())
        }
        return filterMenu to filterSelectDisposable
    }

    /**
     * Shows the sort menu and forwards its selections as intents. The caller owns the returned
     * Disposable and must dispose it to stop forwarding.
     */
    internal fun RenderSortMenu(configuration: FeedConfiguration): Pair<SortMenuFragment, Disposable> {
        val sortMenuFragment =
            fragmentManager.findFragmentByTag("TAG_SORT_MENU")
                ?: navigator.fragmentFor(Destination.SortMenu(configuration.sortOptions()))
        // Throws IllegalArgumentException if the tag is held by another fragment type or the
        // navigator returns one.
        require(sortMenuFragment is SortMenuFragment)
        // Reusing the tagged fragment and showing it only when not yet added keeps a second render
        // from stacking a duplicate dialog.
        sortMenuFragment.takeIf { !it.isAdded }?.show(fragmentManager, "TAG_SORT_MENU")
        val menuResult = sortMenuFragment.selectionEvents()
        val ev = { data: SortMenuSelection ->
            sendIntent(sortMenuIntent(data))
        }
        // Each call subscribes again, so every earlier Disposable must be disposed or selections
        // are emitted twice.
        return sortMenuFragment to (menuResult.subscribe(ev))
    }

    internal fun RenderViewMenu(configuration: FeedConfiguration): Pair<ViewMenuFragment, Disposable> {
        val viewMenuFragment =
            fragmentManager.findFragmentByTag("TAG_VIEW_MENU")
                ?: viewMenuFragmentFactory.create(Destination.ViewMenu(configuration.viewOptions()))
        // Throws IllegalArgumentException if the tag is held by another fragment type or the
        // factory returns one.
        require(viewMenuFragment is ViewMenuFragment)
        // Showing only when not yet added keeps a second render from stacking a duplicate dialog.
        viewMenuFragment.takeIf { !it.isAdded }?.show(fragmentManager, "TAG_VIEW_MENU")
        val menuResult = viewMenuFragment.selectionEvents()
        val ev = { data: ViewMenuSelection ->
            sendIntent(viewMenuIntent(data, configuration))
        }
        // The caller owns this Disposable, as with the sort menu.
        return viewMenuFragment to (menuResult.subscribe(ev))
    }

    private companion object {
        /** The percentages of the feed scrolled that are told to telemetry, each once. */
        val feedScrollProgressThresholds = listOf(25, 50, 75, 100)
    }
}
