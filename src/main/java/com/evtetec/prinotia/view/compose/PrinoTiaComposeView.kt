package com.evtetec.prinotia.view.compose

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.Stable
import androidx.compose.runtime.saveable.Saver
import androidx.compose.ui.res.stringResource
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import com.evtetec.component.personalization.PersonalizationInput
import com.evtetec.component.personalization.PersonalizationOutput
import com.evtetec.prinotia.R
import com.evtetec.prinotia.data.PageRequest
import com.evtetec.prinotia.view.PrinoTiaConfiguration
import com.evtetec.prinotia.view.PrinoTiaIntent
import com.evtetec.prinotia.view.CustomComponentActionHandler
import com.evtetec.prinotia.view.IntentSourceEvents
import com.evtetec.prinotia.view.LifecycleRefreshTrigger
import com.evtetec.prinotia.view.createRequest
import com.evtetec.prinotia.viewmodel.PrinoTiaViewState
import com.evtetec.prinotia.viewmodel.FocusState
import com.evtetec.prinotia.viewmodel.ToastAction
import com.evtetec.courier.Courier
import com.evtetec.cuento.compose.components.ToastState
import com.evtetec.cuento.compose.theme.ApplicationTheme
import com.evtetec.cuento.compose.theme.CuentoApplicationTheme
import com.evtetec.cuento.compose.theme.CuentoTheme
import com.evtetec.cuento.compose.theme.prinotia.PrinoTiaTheme
import com.evtetec.helper.app.StringHelper
import com.evtetec.model.prism.PrismContentConfiguration
import com.evtetec.mvi.MviEvent
import com.evtetec.mvi.relay.RelayEvents
import com.evtetec.mvi.relay.RelayHandler
import com.evtetec.mvi.relay.RelayInterceptor
import com.evtetec.mvi.view.AndroidComposeMviView
import com.evtetec.navigation.FilterMenuFactory
import com.evtetec.navigation.NavigationController
import com.evtetec.navigation.ViewMenuFactory
import com.evtetec.prism.card.ComponentData
import com.evtetec.prism.cards.compose.ComponentActionHandler
import com.evtetec.prism.cards.compose.helper.ComponentToComposeRender
import com.evtetec.prism.cards.compose.ui.LoadingIndicator
import com.evtetec.prism.cards.compose.ui.lists.DefaultLazyContainerScrollStateProvider
import com.evtetec.prism.cards.compose.ui.lists.ListFactory
import com.evtetec.prism.cards.compose.ui.lists.visibilityevents.VisibilityEventsGenerator
import com.evtetec.prism.cards.compose.ui.video.VideoEvent
import com.evtetec.widget.error.ErrorView
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject
import java.util.concurrent.atomic.AtomicInteger

/**
 * Compose-backed MVI view for the component feed; it also intercepts relay events through the
 * handler below.
 */
@Stable
class PrinoTiaComposeView(
    private val applicationTheme: ApplicationTheme,
    private val prinoTiaTheme: PrinoTiaTheme,
    private val customTheme: CuentoTheme,
    private val prinoTiaConfiguration: PrinoTiaConfiguration,
    private val configuration: PrinoTiaConfiguration,
    private val listFactory: ListFactory,
    private val prismContentConfiguration: PrismContentConfiguration,
    private val componentToComposeRender: ComponentToComposeRender,
    private val componentToComposeRenderSticky: ComponentToComposeRender,
    private val componentActionSink: ComponentActionHandler,
    private val customComponentActionHandler: CustomComponentActionHandler,
    private val errorView: ErrorViewFactory,
    private val courier: Courier,
    private val stringHelper: StringHelper,
    private val personalizationMessageFunction: (PersonalizationInput, PersonalizationOutput) -> String,
    visibilityEventsGenerator: VisibilityEventsGenerator?,
    private val listScrollStateProvider: DefaultLazyContainerScrollStateProvider?,
    private val fragmentManager: FragmentManager,
    private val filterMenuFragmentFactory: FilterMenuFactory,
    private val sortMenuFragmentFactory: NavigationController,
    private val viewMenuFragmentFactory: ViewMenuFactory,
    private val lifecycleRefreshTrigger: LifecycleRefreshTrigger,
    private val componentsConfigurationContextRefreshTrigger: IntentSourceEvents,
    private val lifecycle: Lifecycle,
    private val loadingView: LoadingIndicator,
    private val overflowMenuTitle: (ComponentData<*>) -> String,
    private val topOverlayContainerRelay: Subject<VideoEvent>,
    pagingPrefetchDistance: Int,
    initialViewState: PrinoTiaViewState,
    exceptionHandler: ((Throwable) -> Unit),
) :
    AndroidComposeMviView<PrinoTiaIntent, PrinoTiaViewState>(initialViewState, exceptionHandler),
    RelayInterceptor {

    // retryIntent and the paging retry toast both read this, so neither may run before it is first
    // assigned; a read before that throws UninitializedPropertyAccessException.
    private lateinit var currentViewState: PrinoTiaViewState

    private var feedScrollProgress: MutableState<AtomicInteger>? = null

    private val intTrigger: IntTrigger = IntTrigger()

    // Paging failures reuse retryIntent, so they reload the feed from its initial page rather than
    // re-requesting the page that failed.
    private val pager = Pager(
        pagingPrefetchDistance = pagingPrefetchDistance,
        pagerEvent = ::retryIntent,
        lifecycle = lifecycle
    )

    private val errorSubject = PublishSubject.create<ErrorView.Event>()
    private var focusState: FocusState = FocusState.Initial

    // Only the counter's value survives saving: a progress of 42 is stored as the Int 42 and
    // restored as a new AtomicInteger(42), not the same instance.
    private val scrollProgressSaver = Saver<AtomicInteger, Int>(save = { it.get() }, restore = { AtomicInteger(it) })

    private var lastUpdateTime = Long.MAX_VALUE

    // Relay events of this type fire the view's trigger and are consumed here.
    private val relay = object : RelayHandler {
        // True marks the event as consumed; any other event returns false and is not handled by
        // this view.
        override fun handle(event: MviEvent): Boolean {
            return when (event) {
                is RelayEvents -> {
                    intTrigger.trigger()
                    true
                }
                else -> false
            }
        }
    }

    private val theme: @Composable (@Composable () -> Unit) -> Unit = { content ->
        CuentoApplicationTheme(
            applicationTheme = applicationTheme,
            configuration = configuration.themeConfiguration,
            composableContent = { content() }
        )
    }

    // Builds an Initial page request from the current feed id, so every retry restarts paging from
    // the first page.
    private fun retryIntent(): PrinoTiaIntent.Reload {
        return PrinoTiaIntent.Reload(
            createRequest(currentViewState, PageRequest.Initial(currentViewState.feed.id)),
            currentViewState.feed.configuration.displayOptions
        )
    }

    private fun subscribeToErrorViewEvents(fragment: ErrorViewFragment): LifecycleEventObserver {
        val intents = fragment.actions().map { action ->
            when (action) {
                ErrorViewAction.Retry -> retryIntent()
                is ErrorViewAction.Custom -> PrinoTiaIntent.HandleErrorAction(action.data)
            }
        }
        // These intents follow the error fragment's lifecycle, not this view's.
        return observeWithLifecycle(intents, fragment.lifecycle)
    }

    @Composable
    private fun toastAction(action: ToastAction): ToastState? {
        // Only paging errors get a retry action; every other toast action yields no toast state.
        return if (action is ToastAction.Error.Paging) {
            ToastState(stringResource(id = R.string.retry)) {
                // The key is read when retry is tapped, not when the toast is built; if no next
                // page key exists by then, requireNotNull throws IllegalArgumentException.
                val nextPageKey = requireNotNull(currentViewState.feed.paging.nextPageKey)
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

    private fun topOverlayContainerEvents(): Observable<PrinoTiaIntent> {
        // distinctUntilChanged drops an intent equal to the one just before it, so repeated
        // identical video events send a single intent until a different one arrives.
        return topOverlayContainerRelay.map {
            it.mapToPrinoTiaIntent()
        }.distinctUntilChanged()
    }
}
