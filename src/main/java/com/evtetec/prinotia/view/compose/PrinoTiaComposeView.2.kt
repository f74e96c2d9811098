/*
 * Hosts the feed screen as a Compose MVI view that also intercepts relay traffic, turning UI and
 * fragment events into PrinoTiaIntent values sent through sendIntent. Fragment-based pieces share
 * the injected fragmentManager: an error fragment is placed inside an AndroidView container whose
 * id survives recreation, and a display-option dialog is found by tag or created.
 * RenderDisplayOptionMenu hands its subscriptions back to the caller, which must dispose them to
 * stop the flow of intents. Error view actions and top overlay relay items are likewise mapped to
 * intents.
 */
package com.evtetec.prinotia.view.compose

import android.view.View
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.Stable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.Saver
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.viewinterop.AndroidView
import androidx.fragment.app.FragmentContainerView
import androidx.fragment.app.FragmentManager
import com.evtetec.cuento.compose.theme.ApplicationTheme
import com.evtetec.cuento.compose.theme.prinotia.PrinoTiaTheme
import com.evtetec.prinotia.DisplayOptionMenu
import com.evtetec.prinotia.data.DisplayOptionEvent
import com.evtetec.prinotia.newInstance
import com.evtetec.prinotia.view.PrinoTiaConfiguration
import com.evtetec.prinotia.view.PrinoTiaIntent
import com.evtetec.prinotia.viewmodel.PrinoTiaViewState
import com.evtetec.prinotia.viewmodel.FeedConfiguration
import com.evtetec.prinotia.viewmodel.FeedContentState
import com.evtetec.prinotia.viewmodel.FocusedComponentState
import com.evtetec.model.prism.PrismContentConfiguration
import com.evtetec.mvi.relay.Relay
import com.evtetec.mvi.relay.RelayInterceptor
import com.evtetec.mvi.view.AndroidComposeMviView
import com.evtetec.navigation.NavigationController
import com.evtetec.prism.cards.compose.ui.lists.DefaultLazyContainerScrollStateProvider
import com.evtetec.prism.cards.compose.ui.lists.ListScrollState
import com.evtetec.widget.error.ErrorView
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.subjects.PublishSubject
import java.util.concurrent.atomic.AtomicInteger

@Stable
class PrinoTiaComposeView :
    AndroidComposeMviView<PrinoTiaIntent, PrinoTiaViewState>(),
    RelayInterceptor {

    private var currentViewState: PrinoTiaViewState? = null
    /**
     * Must be assigned before it is first read, otherwise Kotlin throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var feedScrollProgress: MutableState<AtomicInteger>

    // region Dependencies
    private val applicationTheme: ApplicationTheme
    private val theme: PrinoTiaTheme
    private val prinoTiaConfiguration: PrinoTiaConfiguration
    private val prismContentConfiguration: PrismContentConfiguration
    private val scrollStateProvider: DefaultLazyContainerScrollStateProvider
    private val fragmentManager: FragmentManager
    private val navigator: NavigationController
    // endregion

    private val pager = Pager()

    private val errorSubject = PublishSubject.create<ErrorView.Event>()

    /**
     * Only the plain int is saved, so restoring builds a fresh AtomicInteger holding the same
     * value, for example 42 saved gives AtomicInteger(42).
     */
    private val scrollProgressSaver = Saver<AtomicInteger, Int>(
        save = { value -> value.get() },
        restore = { value -> AtomicInteger(value) }
    )

    private var timestamp: Long = 0L

    private val relay: Relay

    private val contentWrapper: @Composable (@Composable () -> Unit) -> Unit

    @Composable
    private fun FeatureErrorView(
        errorFeatureFragmentFactory: () -> ErrorFeatureFragment
    ) {
        // Keeping the generated id across recreation lets findFragmentById locate the error
        // fragment that the FragmentManager restored into a container with that id.
        val containerId = rememberSaveable {
            View.generateViewId()
        }

        // The factory runs when the AndroidView first needs its view, so the lookup and any
        // fragment transaction happen at that point.
        AndroidView(factory = { context ->
            val errorFragment = fragmentManager.findFragmentById(containerId) as? ErrorFeatureFragment
            // Reuse the container that already hosts the error fragment, if there is one
            var viewParent = errorFragment?.view?.parent as? View
            if (viewParent == null) {
                // No live parent exists, so a new container takes the saved id, letting a later
                // lookup by id find it again.
                val container = FragmentContainerView(context)
                viewParent = container
                viewParent.id = containerId
                // The fragment survived but its old container is gone, so it is reattached to the
                // new container rather than added a second time.
                if (errorFragment != null) {
                    // Move the existing fragment into the new container
                    attachFragmentContainer(fragmentManager, container)
                    createLifecycleObserver(errorFragment)
                } else {
                    // No fragment exists yet, so a new one is added under a tag; commit schedules
                    // the transaction rather than running it immediately.
                    val transaction = fragmentManager.beginTransaction()
                    val newFragment = errorFeatureFragmentFactory.invoke()
                    transaction.add(containerId, newFragment, "TAG_FEED_FEATURE_ERROR_VIEW")
                    createLifecycleObserver(newFragment)
                    transaction.commit()
                }
            }

            viewParent
        })
    }

    /**
     * Shows the display option menu and forwards its events to this view as intents.
     *
     * @param configuration [FeedConfiguration] for the current feed
     */
    private fun RenderDisplayOptionMenu(configuration: FeedConfiguration): Pair<DisplayOptionMenu, Disposable> {
        // Reusing a menu found by tag avoids stacking a second dialog; when one must be created,
        // requireNotNull throws IllegalArgumentException if the configuration has no display
        // option.
        val menu = fragmentManager.findFragmentByTag("TAG_DISPLAY_OPTION_MENU")
            ?: newInstance(requireNotNull(configuration.displayOption).displayOptionArguments())

        // Throws IllegalArgumentException if a fragment under that tag is some other type.
        require(menu is DisplayOptionMenu)

        // Showing only when not yet added keeps a restored dialog from being added twice.
        if (!menu.isAdded) {
            menu.show(fragmentManager, "TAG_DISPLAY_OPTION_MENU")
        }

        val compositeDisposable = CompositeDisposable()

        // Only dismissal events pass the filter, and each one becomes a single
        // DismissDisplayOptions intent.
        compositeDisposable += menu.events()
            .filter { event -> event is DisplayOptionEvent.Dismissed }
            .subscribe {
                sendIntent(PrinoTiaIntent.DismissDisplayOptions)
            }

        // Each emitted option set is paired with the configuration this menu was opened for.
        compositeDisposable += menu.changes()
            .map { displayOptionSet ->
                PrinoTiaIntent.UpdateDisplayOption(configuration, displayOptionSet)
            }
            .subscribe {
                sendIntent(it)
            }

        // The caller owns the CompositeDisposable; disposing it stops both streams from sending
        // intents.
        return menu to compositeDisposable
    }

    // Left from PrinoTiaComposeView.kt when its running members moved to app/.
    private val theme: @Composable (@Composable () -> Unit) -> Unit = { content ->
        CuentoApplicationTheme(
            applicationTheme = applicationTheme,
            configuration = configuration.themeConfiguration,
            composableContent = { content() }
        )
    }

    /**
     * Retry becomes retryIntent() while Custom carries its data, and the returned observer ties
     * the subscription to the fragment's lifecycle.
     */
    private fun subscribeToErrorViewEvents(fragment: ErrorViewFragment): LifecycleEventObserver {
        val intents = fragment.actions().map { action ->
            when (action) {
                ErrorViewAction.Retry -> retryIntent()
                is ErrorViewAction.Custom -> PrinoTiaIntent.HandleErrorAction(action.data)
            }
        }
        return observeWithLifecycle(intents, fragment.lifecycle)
    }

    private fun topOverlayContainerEvents(): Observable<PrinoTiaIntent> {
        // distinctUntilChanged drops an intent equal to the one just emitted, so repeated
        // identical relay items send only once.
        return topOverlayContainerRelay.map {
            it.mapToPrinoTiaIntent()
        }.distinctUntilChanged()
    }
}
