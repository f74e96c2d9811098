/*
 * Renders the component feed in Compose as an MVI view. View chooses a loading, error or loaded
 * layout from the state's variant, and the loaded layout combines the header, list or empty
 * states, paging indicator, toast, top overlay, option menus, new-updates pill and information
 * dialog. User input leaves only as FeedIntent values: click handlers and menu-fragment
 * subscriptions call emit, and intentObservables supplies component actions, resume events and
 * top-overlay events. The last rendered state is kept in a field so callbacks read current data at
 * click time. Composed list items report to scrollTracker, and a saved counter limits scroll-depth
 * reports to thresholds above the last one reported.
 */
package prinotia.view

import actions.ComponentActionSink
import com.evtetec.helper.activity.ActivityHelper
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialogDefaults
import androidx.compose.material3.BasicAlertDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.saveable.Saver
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import analytics.ComponentClickEvent
import analytics.ComponentPosition
import analytics.DisplayOptionSelectedEvent
import analytics.FeedComponentViewedEvent
import analytics.FilterAppliedEvent
import analytics.ScrollProgressEvent
import button.ButtonColor
import button.ButtonColors
import button.ButtonStyle
import button.withDialogStyle
import component.Component
import component.ComponentData
import component.componentActionUri
import component.componentId
import component.hideComponentUri
import component.overflowMenuUri
import component.refreshFeedUri
import component.removeComponentUri
import com.evtetec.courier.Courier
import deeplink.toActionUri
import designkit.ButtonContent
import designkit.FeedButton
import designkit.FeedToast
import designkit.StyledText
import designkit.TextContent
import designkit.ToastAction
import designkit.defaultButtonStyle
import dialogstyle.DialogColorScheme
import dialogstyle.DialogStyle
import displaycomponent.DisplayOptionComponent
import displayoption.DisplayOptionMenuFragment
import displayoption.R
import displayoption.createDisplayOptionMenuFragment
import feedcomponents.ActionButton
import feedcomponents.FeedImage
import feedcomponents.FeedLabel
import feedcomponents.NewUpdatesPillButton
import app.ui.progress.RenderViewContainer
import feedconfig.ComponentFeedViewConfiguration
import feedconfig.ComponentFeedViewConfiguration.ContentWidth
import feedconfig.CustomComponentActionHandler
import feedconfig.FeedIntent
import feedconfig.createFeedRequest
import feedlist.FeedListState
import cards.compose.lists.LazyContainerScrollStateProvider
import cards.compose.lists.ListFactory
import feedlist.LocalLazyContainerScrollStateProviders
import feedmodel.DisplayOptionEvent
import feedmodel.FeedRequestType
import prinotia.view.practical.InformationDialog
import prinotia.view.practical.PrinoTiaStyleProvider
import feedstyle.EmptyContentState
import feedstyle.EmptyDueToFiltersStyle
import feedstyle.FeedStateStyle
import feedstyle.InformationDialogStyle
import feedui.LocalInsetWidthPadding
import feedui.LocalMaxContentWidth
import feedui.LocalScreenWidth
import feedui.PersonalizationToastActionProvider
import feedui.insetPadding
import feedui.pxToDp
import filtering.selectedFilters
import filtermenu.FilterMenuFragment
import filterresult.FilterResult
import group.GroupStyle
import intents.reloadIntent
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.plusAssign
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.collections.immutable.toImmutableList
import kotlinx.coroutines.rx2.asFlow
import loading.LoadingView
import menu.FilterMenuFragmentFactory
import menu.MenuArguments
import menu.SortMenuFragmentFactory
import menu.ViewMenuFragmentFactory
import mvi.BaseMviView
import nf0.c_2
import overflow.OverflowMenu
import overflow.OverflowMenuItem
import overlay.TopOverlayEvent
import personalization.PersonalizationStatus
import prism.PrismContentConfiguration
import render.ComponentRenderer
import sortmenu.SortMenuFragment
import streams.withLatestTrigger
import strings.StringHelper
import theme.ProvideFeedTheme
import util.castOrNull
import viewmenu.ViewMenuFragment
import viewmodel.ComponentFeedConfiguration
import viewmodel.ComponentFeedViewState
import viewmodel.ComponentFeedViewState.Variant
import viewmodel.Feed
import viewmodel.FocusedComponent
import viewmodel.NewUpdatesState
import viewmodel.OptionMenuState
import viewmodel.OverflowMenuState
import viewmodel.PagingState
import viewmodel.Toast
import viewmodel.TopOverlayState
import viewmodel.findComponent
import viewmodel.loadedFeedOrNull

/**
 * A [BaseMviView] that renders the component feed with Compose.
 */
class PrinoTiaView(
  private val customTheme: @Composable (@Composable () -> Unit) -> Unit,
  private val configuration: ComponentFeedViewConfiguration,
  private val feedStateStyleProvider: PrinoTiaStyleProvider,
  private val listFactory: ListFactory,
  private val prismContentConfiguration: PrismContentConfiguration,
  private val componentToComposeRender: ComponentRenderer,
  private val componentToComposeRenderSticky: ComponentRenderer,
  private val componentActionSink: ComponentActionSink,
  private val customComponentActionHandler: CustomComponentActionHandler,
  private val errorView: ErrorView,
  private val courier: Courier,
  private val stringHelper: StringHelper,
  private val personalizationMessageFunction: (PersonalizationStatus, String?) -> String?,
  groupStyle: GroupStyle?,
  private val fragmentManager: FragmentManager,
  private val filterMenuFragmentFactory: FilterMenuFragmentFactory,
  private val sortMenuFragmentFactory: SortMenuFragmentFactory,
  private val viewMenuFragmentFactory: ViewMenuFragmentFactory,
  private val lifecycle: Lifecycle,
  private val loadingView: LoadingView,
  private val overflowMenuTitle: (ComponentData) -> String?,
  private val topOverlayContainerRelay: c_2<TopOverlayEvent>,
  private val activityHelper: ActivityHelper,
  defaultAnimationDelayMillis: Int,
  private val defaultViewState: ComponentFeedViewState,
  private val scrollToTopEvents: Observable<Int>,
  private val personalizationToastActionProvider: PersonalizationToastActionProvider?,
  private val onComponentClick: (ComponentPosition?) -> Unit,
  exceptionHandler: (Throwable) -> Unit
) : BaseMviView<FeedIntent, ComponentFeedViewState>(exceptionHandler) {
  // Last scroll-state provider seen while composing a list item. FeedListItem's SideEffect writes
  // it and RenderTopOverlayContainer reads it, so the sticky overlay gets the list's provider. It
  // stays null until the first item has been composed.
  private var lazyScrollState: LazyContainerScrollStateProvider? = null
  // Assigned only by InitFeedScrollProgress inside RenderNonEmptyFeed. Reading it earlier throws
  // UninitializedPropertyAccessException, so updateFeedScrollProgress may only run after a
  // non-empty feed has been composed.
  private lateinit var feedScrollProgress: MutableState<AtomicInteger>

  // Built with the default animation delay, the lifecycle and updateFeedScrollProgress as its
  // callback. FeedListItem passes it every composed item's index together with the current item
  // count and configuration.
  private val scrollTracker = ListScroller(defaultAnimationDelayMillis, ::updateFeedScrollProgress, lifecycle)

  // Latest state given to View. Click handlers and menu subscriptions read this field when they
  // fire rather than a value captured at composition, so a retry or reset uses the newest
  // configuration. It starts as defaultViewState, which ResumeComponentUpdates compares by
  // identity.
  private var viewState: ComponentFeedViewState = defaultViewState
  // Starts Hidden. RenderOverflowMenu replaces it whenever the loaded state carries a different
  // instance.
  private var overflowMenuState: OverflowMenuState = OverflowMenuState.Hidden

  // Saves the scroll progress counter as a plain Int.
  private val feedScrollSaver = Saver<AtomicInteger, Int>(
    save = { it.get() },
    restore = { AtomicInteger(it) }
  )

  // Timestamp of the most recently rendered loaded state.
  private var lastFeedTimestamp = Long.MAX_VALUE

  // Nesting order matters: the feed theme is outermost, the width locals sit inside it, and
  // customTheme sits innermost, so both customTheme and content can read LocalInsetWidthPadding
  // and LocalMaxContentWidth. With Unconstrained content width, the max width is Dp.Unspecified
  // and the inset is 0.dp.
  @Composable
  override fun Theme(content: @Composable () -> Unit) {
    // A Max width of 600, for example, becomes 600.dp. Any other width leaves the maximum
    // unspecified.
    val maxContentWidth = if (configuration.contentWidth is ContentWidth.Max) {
      (configuration.contentWidth as ContentWidth.Max).maxWidth.dp
    } else {
      Dp.Unspecified
    }
    ProvideFeedTheme(configuration.theme) {
      CompositionLocalProvider(
        LocalInsetWidthPadding provides insetWidthPadding(configuration.contentWidth),
        LocalMaxContentWidth provides maxContentWidth
      ) {
        customTheme {
          content()
        }
      }
    }
  }

  // Computes the side margin that centres content of the maximum width. For example, a screen
  // width that pxToDp turns into 1000 dp with a max of 600 gives (1000 − 600) / 2 = 200.dp on each
  // side.
  @Composable
  fun insetWidthPadding(contentWidth: ContentWidth): Dp = when (contentWidth) {
    ContentWidth.Unconstrained -> 0.dp
    is ContentWidth.Max -> (pxToDp(LocalScreenWidth.current) - contentWidth.maxWidth.dp) / 2
  }

  // The field is updated before anything renders, so callbacks created during this pass see the
  // same state. The state style is derived from the feed configuration and shared by all three
  // variant layouts.
  @Composable
  override fun View(viewState: ComponentFeedViewState) {
    this.viewState = viewState
    val feedConfiguration = viewState.configuration
    val stateStyle = feedStateStyleProvider.provideStyle(feedConfiguration)
    when (viewState.variant) {
      is Variant.Loading -> RenderLoading(feedConfiguration, stateStyle)
      is Variant.Error -> RenderError(stateStyle)
      is Variant.Loaded -> RenderLoaded(viewState, stateStyle)
    }
    // Runs after whichever variant was rendered, so every variant takes part in resuming updates.
    ResumeComponentUpdates(viewState)
  }

  // Returns the intent sources that do not come from composed UI callbacks. Clicks inside the
  // composition reach the MVI loop through emit instead.
  override fun intentObservables(): List<Observable<out FeedIntent>> = listOf(
    observeComponentActions(),
    observeLifecycleEvents(),
    observeTopOverlayEvents()
  )

  // The effect key is the boolean, not the state itself. On the first pass with the default state
  // the key is false and nothing is sent. When a different state arrives the key flips to true and
  // ResumeComponentUpdates is emitted once. Later states keep the key true and do not restart the
  // effect, but a return to defaultViewState followed by another state fires it again.
  @Composable
  fun ResumeComponentUpdates(viewState: ComponentFeedViewState) {
    LaunchedEffect(viewState !== defaultViewState) {
      // The effect also runs when the key is false, for example on the first composition, so this
      // check keeps that run from emitting.
      if (viewState !== defaultViewState) {
        emit(FeedIntent.ResumeComponentUpdates)
      }
    }
  }

  // Keeps the feed header visible above the loading indicator, which takes all remaining height in
  // the column.
  @Composable
  fun RenderLoading(configuration: ComponentFeedConfiguration, stateStyle: FeedStateStyle) {
    RenderViewContainer(stateStyle.background) {
      Column {
        FeedHeader(configuration, stateStyle.headerStyle, ::emit, componentActionSink.actionConsumer)
        // The remember call keeps one requester across recompositions, so the modifier and the
        // effect refer to the same object.
        val focusRequester = remember { FocusRequester() }
        loadingView.Render(
          Modifier
            .fillMaxWidth()
            .weight(1f)
            .testTag("feedLoadingIndicatorBox")
            .focusRequester(focusRequester)
            .semantics { contentDescription = "Loading" }
        )
        // Keyed on Unit, so focus is requested once, after the first composition has attached the
        // requester to the loading box. Calling requestFocus before the requester is attached
        // would fail.
        LaunchedEffect(Unit) {
          focusRequester.requestFocus()
        }
      }
    }
  }

  // Only the Default error view exists here. It renders its content inside the styled container
  // and wires its retry callback to a reload.
  @Composable
  fun RenderError(stateStyle: FeedStateStyle) {
    when (errorView) {
      is ErrorView.Default -> {
        RenderViewContainer(stateStyle.background) {
          errorView.content.Render(1, componentActionSink.actionConsumer) {
            // Built from the viewState field when the retry is clicked, not from the state that
            // produced this error screen.
            emit(reloadIntent(viewState))
          }
        }
      }
    }
  }

  // View calls this only for the Loaded variant, so the cast holds. The overflow menu is composed
  // after the feed, so it is drawn in addition to it.
  @Composable
  fun RenderLoaded(viewState: ComponentFeedViewState, stateStyle: FeedStateStyle) {
    val loaded = viewState.variant as Variant.Loaded
    lastFeedTimestamp = loaded.timestamp
    RenderFeed(viewState.configuration, loaded, stateStyle)
    RenderOverflowMenu(loaded)
  }

  @Composable
  fun RenderOverflowMenu(loaded: Variant.Loaded) {
    // Identity comparison against the last recorded state. The menu content is composed on every
    // pass while the state is not hidden.
    if (loaded.overflowMenuState !== overflowMenuState) {
      overflowMenuState = loaded.overflowMenuState
    }
    // ForComponent opens the menu with no items, while WithItems passes its own list. Both look up
    // the component by id to build the title.
    when (val menuState = loaded.overflowMenuState) {
      is OverflowMenuState.ForComponent -> {
        val component = findComponent(loaded, menuState.componentId)
        ShowOverflowMenu(loaded, emptyList(), component)
      }
      is OverflowMenuState.WithItems -> {
        val component = findComponent(loaded, menuState.componentId)
        ShowOverflowMenu(loaded, menuState.items, component)
      }
      is OverflowMenuState.Hidden -> Unit
    }
  }

  // Takes the title from overflowMenuTitle for the found component, then from the loaded state,
  // then uses an empty string. For example, a component whose title function returns null, in a
  // state whose overflowMenuTitle is "More", gets "More". Dismissing emits DismissOverflowMenu,
  // and the menu stays composed until the state turns Hidden.
  @Composable
  fun ShowOverflowMenu(
    loaded: Variant.Loaded,
    items: List<OverflowMenuItem> = emptyList(),
    component: ComponentData? = null
  ) {
    val title = component?.let { overflowMenuTitle(it) } ?: loaded.overflowMenuTitle ?: ""
    OverflowMenu(
      stringHelper,
      title,
      items,
      { emit(FeedIntent.DismissOverflowMenu) },
      {}
    )
  }

  // A feed still loading inside a Loaded variant reuses the full loading screen. Otherwise the
  // container holds the header and list, then the paging indicator, toast and top overlay. The
  // options menu, new-updates pill and information dialog are composed outside the container.
  @Composable
  fun RenderFeed(
    configuration: ComponentFeedConfiguration,
    loaded: Variant.Loaded,
    stateStyle: FeedStateStyle
  ) {
    when (loaded.feed) {
      is Feed.Loading -> RenderLoading(configuration, stateStyle)
      is Feed.Loaded -> {
        RenderViewContainer(stateStyle.background) {
          Column {
            // The header is hidden only when the feed has no components and no filter is selected.
            // A feed emptied by filters therefore keeps its header.
            if (hasFeedContent(configuration, loaded)) {
              FeedHeader(configuration, stateStyle.headerStyle, ::emit, componentActionSink.actionConsumer)
            }
            // The when branch has just matched Feed.Loaded, but loaded.feed is re-read here, so an
            // explicit cast is used.
            RenderFeedLoaded(configuration, loaded.feed as Feed.Loaded, loaded.focusedComponent, stateStyle)
          }
          RenderPagingLoadingIndicator(configuration)
          RenderToast(loaded.toast)
          RenderTopOverlayContainer(loaded.feed as Feed.Loaded)
        }
        RenderOptionsMenu(configuration, loaded.optionMenuState)
        // The pill is composed only while newer content is reported as Available. Its click
        // handler checks the current state again.
        if (loaded.newUpdates is NewUpdatesState.Available) {
          NewUpdatesPill(stateStyle.newUpdatesButton)
        }
        if (loaded.informationDialog != null) {
          RenderInformationDialog(loaded.informationDialog, stateStyle.informationDialogStyle)
        }
      }
    }
  }

  // Requires that loaded.feed is Feed.Loaded; any other feed makes the cast throw
  // ClassCastException.
  fun hasFeedContent(configuration: ComponentFeedConfiguration, loaded: Variant.Loaded): Boolean {
    val feed = loaded.feed as Feed.Loaded
    return feed.components.isNotEmpty() || selectedFilters(configuration.filters).isNotEmpty()
  }

  // Draws the overlay only when the feed is non-empty, the overlay is Visible, and its componentId
  // matches a component in the list. Otherwise nothing is drawn. The sticky renderer gets the
  // list's last recorded scroll-state provider through the composition local.
  @Composable
  fun RenderTopOverlayContainer(feed: Feed.Loaded) {
    if (feed.components.isNotEmpty() && feed.topOverlay is TopOverlayState.Visible) {
      val overlayComponent = feed.components.firstOrNull {
        componentId(it) == (feed.topOverlay as TopOverlayState.Visible).componentId
      }
      if (overlayComponent != null) {
        Box(modifier = Modifier.insetPadding(true).testTag("topOverlayContainer")) {
          CompositionLocalProvider(
            LocalLazyContainerScrollStateProviders provides scrollStateProviders(lazyScrollState)
          ) {
            componentToComposeRenderSticky.Render(overlayComponent)
          }
        }
      }
    }
  }

  // Branch order matters: filters are checked first, so an empty result with active filters shows
  // the reset screen instead of the generic empty screen.
  @Composable
  fun RenderFeedLoaded(
    configuration: ComponentFeedConfiguration,
    feed: Feed.Loaded,
    focusedComponent: FocusedComponent,
    stateStyle: FeedStateStyle
  ) {
    if (feed.components.isEmpty() && selectedFilters(configuration.filters).isNotEmpty()) {
      RenderFeedEmptyDueToFilters(stateStyle.emptyDueToFiltersStyle)
    } else if (feed.components.isEmpty()) {
      RenderEmptyFeed(stateStyle.emptyContentState)
    } else {
      RenderNonEmptyFeed(feed, configuration, focusedComponent)
    }
  }

  // Shown only while paging is Loading. It fills the container and is aligned to the bottom
  // centre.
  @Composable
  fun RenderPagingLoadingIndicator(configuration: ComponentFeedConfiguration) {
    if (configuration.pagingState is PagingState.Loading) {
      PagingLoadingIndicator(
        Alignment.BottomCenter,
        Modifier.fillMaxSize().testTag("feedPagingLoadingIndicatorBox")
      )
    }
  }

  // Shows a title, a message and a reset button, centred in a scrollable column that fills the
  // available space.
  @Composable
  fun RenderFeedEmptyDueToFilters(emptyDueToFiltersStyle: EmptyDueToFiltersStyle) {
    Column(
      modifier = Modifier
        .fillMaxSize()
        .verticalScroll(rememberScrollState())
        .testTag("emptyFeedDueToFilters"),
      verticalArrangement = Arrangement.Center,
      horizontalAlignment = Alignment.CenterHorizontally
    ) {
      FeedLabel(emptyDueToFiltersStyle.title)
      FeedLabel(emptyDueToFiltersStyle.message)
      // Reset asks for a Refresh of the configured URL with an empty filter list. It uses the page
      // context from the current viewState and the reloadWithLoadingState flag of the
      // configuration this screen was composed with.
      ActionButton(emptyDueToFiltersStyle.resetButton, onClick = {
        emit(
          FeedIntent.Load(
            viewState.createFeedRequest(
              FeedRequestType.Refresh(viewState.configuration.url),
              filters = emptyList()
            ),
            viewState.configuration.trackingData.pageContext,
            configuration.reloadWithLoadingState
          )
        )
      })
    }
  }

  // The vertical scroll keeps the centred image and texts reachable when they are taller than the
  // available space.
  @Composable
  fun RenderEmptyFeed(emptyContentState: EmptyContentState) {
    Column(
      modifier = Modifier
        .fillMaxSize()
        .verticalScroll(rememberScrollState())
        .testTag("emptyFeed"),
      verticalArrangement = Arrangement.Center,
      horizontalAlignment = Alignment.CenterHorizontally
    ) {
      FeedImage(emptyContentState.image)
      FeedLabel(emptyContentState.title)
      FeedLabel(emptyContentState.message)
    }
  }

  // The rememberUpdatedState holders let the item lambda read the newest item count and
  // configuration without rebuilding the list's content lambda. The immutable copy of the
  // components is rebuilt only when a different components list instance arrives.
  @Composable
  fun RenderNonEmptyFeed(
    feed: Feed.Loaded,
    configuration: ComponentFeedConfiguration,
    focusedComponent: FocusedComponent
  ) {
    FeedAnalytics(feed)
    // Must run before any item composes, because the scroll-progress counter it assigns is read by
    // updateFeedScrollProgress.
    InitFeedScrollProgress()
    val itemCount = rememberUpdatedState(feed.components.size)
    val currentConfiguration = rememberUpdatedState(configuration)
    val items = remember(feed.components) { feed.components.toImmutableList() }
    listFactory.FeedList(
      items,
      prismContentConfiguration.gridConfig,
      prismContentConfiguration.itemStyle?.aspectRatio,
      ::emit,
      initialScrollIndex(feed, focusedComponent),
      { listState ->
        SetupVisibilityEvents(listState)
        // Scroll-to-top and focus handling receive the list state created by the list factory.
        SetupScrollToTop(listState)
        FocusFocusedComponent(listState, feed, focusedComponent)
      },
      { index, componentData ->
        FeedListItem(index, componentData, itemCount.value, currentConfiguration.value)
      }
    )
  }

  // Sends FeedComponentViewedEvent once for each distinct first component, because the effect is
  // keyed on that component. A refresh that puts a different item on top sends it again, and an
  // empty feed sends nothing.
  @Composable
  fun FeedAnalytics(feed: Feed.Loaded) {
    val firstComponent = feed.components.firstOrNull()
    if (firstComponent != null) {
      LaunchedEffect(firstComponent) {
        courier.send(FeedComponentViewedEvent(firstComponent))
      }
    }
  }

  // Renders the component, then reports the item after composition succeeds. SideEffect runs only
  // after the composition is committed, so discarded passes neither move the scroll tracker nor
  // replace lazyScrollState.
  @Composable
  fun FeedListItem(
    index: Int,
    componentData: ComponentData,
    itemCount: Int,
    configuration: ComponentFeedConfiguration
  ) {
    componentToComposeRender.Render(componentData)
    // Takes the innermost provider, the last one in the local list, or null when none is provided.
    val scrollStateProvider = LocalLazyContainerScrollStateProviders.current.lastOrNull()
    SideEffect {
      scrollTracker.onItemComposed(index, itemCount, configuration)
      lazyScrollState = scrollStateProvider
    }
  }

  @Composable
  fun SetupVisibilityEvents(listState: FeedListState) {
    // Visibility events are not tracked by this view.
  }

  // LaunchedEffect(Unit) subscribes once for as long as the list is composed. Leaving the
  // composition cancels the collection and so ends the Rx subscription. The value of each event is
  // ignored: every emission scrolls to index 0.
  @Composable
  fun SetupScrollToTop(listState: FeedListState) {
    val currentListState = rememberUpdatedState(listState)
    LaunchedEffect(Unit) {
      scrollToTopEvents
        .withLatestTrigger { event, _ -> event }
        .asFlow()
        .collect {
          // Reads the holder at the moment of scrolling, so a list state that was replaced later
          // is still the one scrolled.
          currentListState.value.scrollToItem(0)
        }
    }
  }

  // Finds the focused component among top-level items by comparing component ids, unlike
  // initialScrollIndex, which compares whole data and also searches containers. An index of -1
  // means no focus or no match, and no scroll happens. The scroll effect restarts only when the
  // index changes.
  @Composable
  fun FocusFocusedComponent(
    listState: FeedListState,
    feed: Feed.Loaded,
    focusedComponent: FocusedComponent
  ) {
    // Remembered per focusedComponent only, so a new feed with the same focus value keeps the
    // earlier index.
    val focusedIndex = remember(focusedComponent) {
      if (focusedComponent is FocusedComponent.Focused) {
        feed.components.indexOfFirst {
          focusedComponent.componentData.component.id == it.component.id
        }
      } else {
        -1
      }
    }
    if (focusedIndex != -1) {
      LaunchedEffect(focusedIndex) {
        listState.scrollToItem(focusedIndex)
      }
    }
  }

  // Personalization toasts get their text from personalizationMessageFunction with their status
  // and subject, and error toasts use string resources. A null toast, or a message that is null or
  // blank, shows nothing. Dismissing emits DismissToast.
  @Composable
  fun RenderToast(toast: Toast?) {
    val message = when (toast) {
      is Toast.PersonalizationSuccess -> personalizationMessageFunction(toast.status, toast.subject)
      is Toast.PersonalizationFailed -> personalizationMessageFunction(toast.status, toast.subject)
      is Toast.PersonalizationReverted -> personalizationMessageFunction(toast.status, toast.subject)
      is Toast.Personalized -> personalizationMessageFunction(toast.status, toast.subject)
      is Toast.Error.LoadError -> stringResource(R.string.load_error_message)
      is Toast.Error.OfflinePaging -> stringResource(R.string.offline_paging_message)
      null -> null
    }
    val action = toastAction(toast)
    if (message != null && !message.isBlank()) {
      FeedToast(message, action, { emit(FeedIntent.DismissToast) })
    }
  }

  // Only offline-paging errors and personalization successes can carry an action. The retry reads
  // the next page URL from the current viewState when clicked, and requireNotNull throws
  // IllegalArgumentException if no next page URL is set at that point.
  @Composable
  fun toastAction(toast: Toast?): ToastAction? = when (toast) {
    is Toast.Error.OfflinePaging -> ToastAction(
      stringResource(R.string.retry),
      onClick = {
        val nextPageUrl = requireNotNull(viewState.configuration.pagingState.nextPageUrl)
        emit(
          FeedIntent.LoadPage(
            viewState.createFeedRequest(FeedRequestType.Page(nextPageUrl)),
            nextPageUrl
          )
        )
      }
    )
    is Toast.PersonalizationSuccess -> personalizationSuccessToastAction(toast)
    else -> null
  }

  // Saved and Followed show the provider's action only when both the provider and its action
  // exist; otherwise there is no button. Clicking it emits PersonalizationAction and then
  // DismissToast, in that order. Removed offers undo by restoring the component, Added offers undo
  // by removing it, and any other status has no action.
  @Composable
  fun personalizationSuccessToastAction(toast: Toast.PersonalizationSuccess): ToastAction? =
    when (toast.status) {
      is PersonalizationStatus.Saved, is PersonalizationStatus.Followed ->
        personalizationToastActionProvider?.action?.let { toastAction ->
          ToastAction(toastAction.label, toastAction.iconRes, {
            emit(FeedIntent.PersonalizationAction(toastAction.target))
            emit(FeedIntent.DismissToast)
          })
        }
      is PersonalizationStatus.Removed -> ToastAction(
        stringResource(R.string.undo),
        onClick = { emit(FeedIntent.RestoreComponent(toast.component)) }
      )
      is PersonalizationStatus.Added -> ToastAction(
        stringResource(R.string.undo),
        onClick = { emit(FeedIntent.RemoveComponent(toast.component)) }
      )
      else -> null
    }

  // The counter survives saved-state restoration as a plain Int through feedScrollSaver.
  // updateFeedScrollProgress changes the AtomicInteger in place, not the state's value, so
  // progress updates never trigger recomposition. The field is reassigned on each composition so
  // it points at the instance remembered for this list.
  @Composable
  fun InitFeedScrollProgress() {
    feedScrollProgress = rememberSaveable(stateSaver = feedScrollSaver) {
      mutableStateOf(AtomicInteger(0))
    }
  }

  // The click re-reads viewState, and Load is emitted only if the latest state is Loaded with
  // Available updates; otherwise the click does nothing. It requests a Refresh of the configured
  // URL using the available updates, with false in the place where the reset path passes
  // reloadWithLoadingState.
  @Composable
  fun NewUpdatesPill(newUpdatesButton: NewUpdatesButton) {
    NewUpdatesPillButton(newUpdatesButton, onClick = {
      val available = viewState.variant.castOrNull(Variant.Loaded::class)
        ?.newUpdates
        ?.castOrNull(NewUpdatesState.Available::class)
      val intent = if (available != null) {
        FeedIntent.Load(
          viewState.createFeedRequest(
            FeedRequestType.Refresh(viewState.configuration.url),
            available.updates
          ),
          viewState.configuration.trackingData.pageContext,
          false
        )
      } else {
        null
      }
      if (intent != null) {
        emit(intent)
      }
    })
  }

  @Composable
  fun RenderOptionsMenu(configuration: ComponentFeedConfiguration, optionMenuState: OptionMenuState) {
    // Keyed on the menu state. When the state changes, or the screen leaves the composition, the
    // previous menu's subscription is disposed and its fragment dismissed before a new one is
    // shown. States other than the four menus show nothing, so there is no fragment to dismiss.
    DisposableEffect(optionMenuState) {
      val (fragment, disposable) = when (optionMenuState) {
        OptionMenuState.Filter -> showFilterMenu(configuration)
        OptionMenuState.Sort -> showSortMenu(configuration)
        OptionMenuState.View -> showViewMenu(configuration)
        OptionMenuState.DisplayOption -> showDisplayOptionMenu(configuration)
        else -> null to pe0.b_2.a()
      }
      onDispose {
        // Disposed before dismissing, so a result the fragment sends while closing no longer
        // reaches emit.
        disposable.dispose()
        fragment?.dismiss()
      }
    }
  }

  // Reuses a fragment already registered under the tag, for example one restored by the fragment
  // manager, instead of creating a second one.
  fun showFilterMenu(configuration: ComponentFeedConfiguration): Pair<DialogFragment, Disposable> {
    val fragment = fragmentManager.findFragmentByTag("TAG_FILTER_MENU")
      ?: filterMenuFragmentFactory.create(MenuArguments.Filter(configuration.filters))
    // Throws IllegalArgumentException if the tag holds a fragment of another type.
    require(fragment is FilterMenuFragment)
    // A fragment that is already added is not shown again, which avoids a duplicate dialog
    // transaction.
    if (!fragment.isAdded) {
      fragment.show(fragmentManager, "TAG_FILTER_MENU")
    }
    // Each result becomes an intent through filterResultIntent, using the current page context.
    // Applied results also send FilterAppliedEvent, and that event is sent before the intent is
    // emitted.
    return fragment to fragment.result.subscribe { result ->
      if (result is FilterResult.Applied) {
        courier.send(FilterAppliedEvent(result.filters))
      }
      emit(filterResultIntent(result, configuration, viewState.configuration.trackingData.pageContext))
    }
  }

  // Follows the same find-or-create, show-once and subscribe steps as the filter menu, with the
  // sort options and tag.
  fun showSortMenu(configuration: ComponentFeedConfiguration): Pair<DialogFragment, Disposable> {
    val fragment = fragmentManager.findFragmentByTag("TAG_SORT_MENU")
      ?: sortMenuFragmentFactory.create(MenuArguments.Sort(configuration.sortOptions))
    require(fragment is SortMenuFragment)
    if (!fragment.isAdded) {
      fragment.show(fragmentManager, "TAG_SORT_MENU")
    }
    return fragment to fragment.result.subscribe { result ->
      emit(sortResultIntent(result, configuration, viewState.configuration.trackingData.pageContext))
    }
  }

  // Follows the same find-or-create, show-once and subscribe steps as the filter menu, with the
  // view options and tag.
  fun showViewMenu(configuration: ComponentFeedConfiguration): Pair<DialogFragment, Disposable> {
    val fragment = fragmentManager.findFragmentByTag("TAG_VIEW_MENU")
      ?: viewMenuFragmentFactory.create(MenuArguments.View(configuration.viewOptions))
    require(fragment is ViewMenuFragment)
    if (!fragment.isAdded) {
      fragment.show(fragmentManager, "TAG_VIEW_MENU")
    }
    return fragment to fragment.result.subscribe { result ->
      emit(viewResultIntent(result, configuration, viewState.configuration.trackingData.pageContext))
    }
  }

  // The display options are required only when a new fragment must be created, and a missing value
  // then throws IllegalArgumentException. A fragment found under the tag is reused without
  // checking the options.
  fun showDisplayOptionMenu(configuration: ComponentFeedConfiguration): Pair<DialogFragment, Disposable> {
    val fragment = fragmentManager.findFragmentByTag("TAG_DISPLAY_OPTION_MENU")
      ?: createDisplayOptionMenuFragment(
        displayOptionMenuArguments(requireNotNull(configuration.displayOptions))
      )
    require(fragment is DisplayOptionMenuFragment)
    if (!fragment.isAdded) {
      fragment.show(fragmentManager, "TAG_DISPLAY_OPTION_MENU")
    }
    // Both subscriptions go into one CompositeDisposable, so the single dispose in
    // RenderOptionsMenu cancels both.
    val disposables = CompositeDisposable()
    // Only the Dismissed event is used, and it closes the menu through the state.
    disposables += fragment.events
      .filter { it is DisplayOptionEvent.Dismissed }
      .subscribe { emit(FeedIntent.DismissDisplayOptionMenu) }
    disposables += fragment.actions
      .map { componentAction ->
        val displayOption = componentAction.componentData.component as? DisplayOptionComponent
        // Selecting the option that is already active only closes the menu.
        if (configuration.displayOptions?.selectedType == displayOption?.type) {
          FeedIntent.DismissDisplayOptionMenu
        } else {
          // Sent only for a selection that changes the option, and before the action intent is
          // emitted. If the component is not a DisplayOptionComponent and the configuration has no
          // display options, both sides of the comparison are null, so the menu simply closes.
          courier.send(DisplayOptionSelectedEvent(componentAction.componentData))
          FeedIntent.PerformAction(componentAction)
        }
      }
      .subscribe { emit(it) }
    return fragment to disposables
  }

  // Visibility is driven by the state: a back press or an outside tap only emits
  // DismissInformationDialog, and the dialog stays until the state no longer carries it.
  @OptIn(ExperimentalMaterial3Api::class)
  @Composable
  fun RenderInformationDialog(informationDialog: InformationDialog, dialogStyle: InformationDialogStyle) {
    BasicAlertDialog(
      onDismissRequest = { emit(FeedIntent.DismissInformationDialog) },
      modifier = Modifier.testTag("TAG_INFORMATION_DIALOG")
    ) {
      InformationDialogContent(informationDialog, dialogStyle.colorScheme, dialogStyle.dialogStyle)
    }
  }

  // An optional title, followed by a 24 dp gap, is placed above the text, and the buttons come
  // after another 24 dp gap.
  @Composable
  fun InformationDialogContent(
    informationDialog: InformationDialog,
    colorScheme: DialogColorScheme,
    dialogStyle: DialogStyle
  ) {
    Surface(
      shape = MaterialTheme.shapes.extraSmall,
      color = colorScheme.containerColor,
      tonalElevation = AlertDialogDefaults.TonalElevation
    ) {
      Column(modifier = Modifier.padding(top = 16.dp)) {
        val title = informationDialog.title
        if (title != null) {
          StyledText(
            Modifier.padding(horizontal = 16.dp).testTag("TAG_INFORMATION_DIALOG_TITLE"),
            title,
            dialogStyle.titleTextStyle,
            colorScheme.titleColor
          )
          Spacer(modifier = Modifier.height(24.dp))
        }
        StyledText(
          Modifier.padding(horizontal = 16.dp).testTag("TAG_INFORMATION_DIALOG_TEXT"),
          informationDialog.text,
          dialogStyle.textStyle,
          colorScheme.textColor
        )
        Spacer(modifier = Modifier.height(24.dp))
        InformationDialogButtons(informationDialog, colorScheme, dialogStyle)
      }
    }
  }

  // With dismiss text, two buttons share the row, each with weight 1 and filling its half. Without
  // it, the main button keeps weight 1 with fill false, so it takes only the width it needs and
  // Arrangement.End places it at the end. The main button performs the dialog's action if there is
  // one and otherwise dismisses.
  @Composable
  fun InformationDialogButtons(
    informationDialog: InformationDialog,
    colorScheme: DialogColorScheme,
    dialogStyle: DialogStyle
  ) {
    val hasDismissButton = informationDialog.dismissText != null
    Row(
      modifier = Modifier.fillMaxWidth(),
      horizontalArrangement = if (hasDismissButton) Arrangement.SpaceBetween else Arrangement.End
    ) {
      informationDialog.dismissText?.let { dismissText ->
        DialogButton(
          dismissText,
          colorScheme.dismissButtonColors,
          dialogStyle,
          dialogStyle.dismissButtonStyle,
          Modifier.weight(1f).testTag("TAG_INFORMATION_DIALOG_DISMISS"),
          { emit(FeedIntent.DismissInformationDialog) }
        )
      }
      DialogButton(
        informationDialog.buttonText,
        colorScheme.buttonColors,
        dialogStyle,
        dialogStyle.buttonStyle,
        Modifier.weight(1f, hasDismissButton).testTag("TAG_INFORMATION_DIALOG_BUTTON"),
        {
          val action = informationDialog.action
          if (action != null) {
            emit(FeedIntent.PerformAction(action))
          } else {
            emit(FeedIntent.DismissInformationDialog)
          }
        }
      )
    }
  }

  // Combines the default button style with the dialog's button style, text style and corner
  // radius. Content colour is supplied only for the enabled state; the focused and disabled states
  // get container colours only.
  @Composable
  fun DialogButton(
    text: String,
    colors: ButtonColors,
    dialogStyle: DialogStyle,
    buttonStyle: ButtonStyle,
    modifier: Modifier = Modifier,
    onClick: () -> Unit
  ) {
    FeedButton(
      modifier.padding(buttonStyle.padding),
      ButtonContent.Text(TextContent(text, buttonStyle.textStyle)),
      defaultButtonStyle().withDialogStyle(
        buttonStyle,
        dialogStyle.buttonTextStyle,
        cornerRadius = dialogStyle.buttonCornerRadius
      ),
      ButtonColors(
        ButtonColor(colors.enabled.containerColor, colors.enabled.contentColor),
        ButtonColor(colors.focused.containerColor),
        ButtonColor(colors.disabled.containerColor)
      ),
      onClick = onClick
    )
  }

  // Maps each action URI to an intent. Overflow, remove, hide, refresh and the plain component
  // action get dedicated intents. Any other URI counts as a click: its position is looked up in
  // the current viewState, onComponentClick is called, ComponentClickEvent is sent, and then the
  // custom handler may supply an intent, falling back to DefaultAction. These side effects run
  // inside map, once per emission for each subscriber.
  fun observeComponentActions(): Observable<FeedIntent> =
    componentActionSink.actions.map { componentAction ->
      val componentData = componentAction.componentData
      when (componentAction.actionUri.toActionUri()) {
        overflowMenuUri -> FeedIntent.ShowOverflowMenu(componentData)
        removeComponentUri -> FeedIntent.RemoveComponent(componentData)
        hideComponentUri -> FeedIntent.HideComponent(componentData)
        refreshFeedUri -> FeedIntent.RefreshFeed
        componentActionUri -> FeedIntent.DefaultAction(componentAction)
        else -> {
          // The position is null when the state is not loaded or the component is not found in the
          // feed.
          val position = componentPositionInViewState(viewState, componentData)
          onComponentClick(position)
          courier.send(
            ComponentClickEvent(
              componentData,
              false,
              componentAction.tracking.source,
              position,
              componentAction.actionUri
            )
          )
          customComponentActionHandler.handle(componentAction) ?: FeedIntent.DefaultAction(componentAction)
        }
      }
    }

  // Emits ViewResumed each time the lifecycle reaches onResume; no other lifecycle callback
  // produces an intent.
  fun observeLifecycleEvents(): Observable<FeedIntent> =
    lifecycleObservable(lifecycle) { emitter ->
      object : DefaultLifecycleObserver {
        override fun onResume(owner: LifecycleOwner) {
          emitter.onNext(FeedIntent.ViewResumed)
        }
      }
    }

  // distinctUntilChanged drops consecutive equal intents, so two Hide events in a row produce a
  // single HideTopOverlay.
  fun observeTopOverlayEvents(): Observable<FeedIntent> =
    topOverlayContainerRelay
      .map<FeedIntent> { event ->
        when (event) {
          is TopOverlayEvent.Show -> FeedIntent.ShowTopOverlay(event.overlay)
          is TopOverlayEvent.Hide -> FeedIntent.HideTopOverlay
        }
      }
      .distinctUntilChanged()

  // Returns the top-level index of the focused component, searching inside containers too, and 0
  // when nothing is focused or no match is found. For example, a target at child index 1 of a
  // container sitting at top-level index 3 gives the chain 1 → 3, and the last link yields 3.
  fun initialScrollIndex(feed: Feed.Loaded, focusedComponent: FocusedComponent): Int {
    val focused = focusedComponent.castOrNull(FocusedComponent.Focused::class)
    if (focused != null) {
      // For a nested match, the last link of the position chain holds the top-level index.
      val index = findComponentPosition(feed.components, focused.componentData)
        ?.let { topLevelPosition(it) }
        ?.index
      if (index != null) {
        return index
      }
    }
    return 0
  }

  // Follows child links to the end of the chain, which is the outermost position added by
  // appendParent.
  private fun topLevelPosition(position: ComponentPosition): ComponentPosition =
    position.child?.let { topLevelPosition(it) } ?: position

  // Searches only a loaded feed; any other variant gives null.
  fun componentPositionInViewState(
    viewState: ComponentFeedViewState,
    component: ComponentData
  ): ComponentPosition? {
    val feed = loadedFeedOrNull(viewState.variant)
    if (feed != null) {
      return findComponentPosition(feed.components, component)
    }
    return null
  }

  /**
   * Finds [component] among [components], searching nested containers as well.
   */
  fun findComponentPosition(components: List<ComponentData>, component: ComponentData): ComponentPosition? =
    components.asSequence()
      .mapIndexedNotNull { index, candidate ->
        if (candidate == component) {
          // A direct match at this level wins before its container children are searched. Matching
          // uses ==, so equal data at an earlier index is found first.
          return@mapIndexedNotNull ComponentPosition(index)
        }
        // Depth-first: a container's children are searched before later siblings. Because the
        // sequence is lazy, firstOrNull stops at the first index that yields a position.
        val container = candidate.component.castOrNull(Component.Layout.Container::class)
        if (container != null) {
          val childPosition = findComponentPosition(container.children, component)
          if (childPosition != null) {
            // The inner match comes first in the chain, followed by each enclosing container. For
            // a target at index 5 inside B, which is at index 0 inside A, which is at top-level
            // index 2, the result is 5 → 0 (B) → 2 (A).
            return@mapIndexedNotNull appendParent(
              childPosition,
              ComponentPosition(index, container = container)
            )
          }
        }
        null
      }
      .firstOrNull()

  /**
   * Attaches [parent] at the end of the chain of nested positions starting at [position].
   */
  fun appendParent(position: ComponentPosition, parent: ComponentPosition): ComponentPosition =
    if (position.child == null) {
      // The end of the chain is reached, so the parent becomes the new last link.
      position.copy(child = parent)
    } else {
      // Copies each link on the way down, so the position passed in is left unchanged.
      position.copy(child = appendParent(position.child, parent))
    }

  /**
   * Reports the first scroll-depth threshold reached since the last report,
   * up to [lastVisibleIndex].
   */
  private fun updateFeedScrollProgress(lastVisibleIndex: Int) {
    // Only thresholds above the stored value and up to the last visible index qualify, and the
    // first one in list order is taken. For example, with thresholds 5, 10 and 20, a stored 5 and
    // index 12, the range is 6..12, so 10 is reported and stored. Crossing several thresholds at
    // once reports only the first; later calls pick up the rest.
    val threshold = scrollProgressThresholds.firstOrNull {
      it in feedScrollProgress.value.get() + 1..lastVisibleIndex
    } ?: 0
    // The fallback 0 means no qualifying threshold, and the call then has no effect.
    if (threshold > 0) {
      feedScrollProgress.value.set(threshold)
      courier.send(ScrollProgressEvent(threshold))
    }
  }
}
