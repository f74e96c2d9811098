package com.evtetec.prinotia.view.compose

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.Stable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.rxjava2.subscribeAsState
import androidx.compose.ui.res.stringResource
import androidx.fragment.app.FragmentManager
import com.evtetec.component.personalization.PersonalizationItem
import com.evtetec.component.personalization.PersonalizationStatus
import com.evtetec.prinotia.PrinoTiaStrings
import com.evtetec.prinotia.telemetry.PrinoTiaEvent
import com.evtetec.prinotia.view.PrinoTiaIntent
import com.evtetec.prinotia.view.IntentSourceEvents
import com.evtetec.prinotia.viewmodel.PrinoTiaToast
import com.evtetec.prinotia.viewmodel.PrinoTiaViewState
import com.evtetec.prinotia.viewmodel.FeedConfiguration
import com.evtetec.cuento.compose.components.CuentoStandaloneSnackBar
import com.evtetec.cuento.compose.theme.prinotia.PrinoTiaTheme
import com.evtetec.extensions.toActionUri
import com.evtetec.model.prism.PrismContentConfiguration
import com.evtetec.mvi.relay.RelayInterceptor
import com.evtetec.mvi.view.AndroidComposeMviView
import com.evtetec.navigation.Destination
import com.evtetec.navigation.NavigationController
import com.evtetec.navigation.ViewMenuFragmentFactory
import com.evtetec.prism.card.CardActionUris
import com.evtetec.prism.cards.compose.ComponentActionHandler
import com.evtetec.prism.cards.compose.ui.lists.ListScrollState
import com.evtetec.sortMenu.SortMenuFragment
import com.evtetec.sortMenu.data.SortMenuSelection
import com.evtetec.viewMenu.ViewMenuFragment
import com.evtetec.viewMenu.data.ViewMenuSelection
import io.reactivex.Observable
import io.reactivex.disposables.Disposable

@Stable
class PrinoTiaComposeView(
    private val theme: PrinoTiaTheme,
    private val prismContentConfiguration: PrismContentConfiguration,
    private val actionHandler: ComponentActionHandler,
    private val personalizationMessageFunction: (PersonalizationItem, PersonalizationStatus) -> String,
    private val fragmentManager: FragmentManager,
    private val navigator: NavigationController,
    private val viewMenuFragmentFactory: ViewMenuFragmentFactory,
    private val componentsConfigurationContextRefreshTrigger: IntentSourceEvents,
    private val intTrigger: IntTrigger,
    private var lastUpdateTime: Long
) : AndroidComposeMviView<PrinoTiaIntent, PrinoTiaViewState>(), RelayInterceptor {

    /**
     * Shows the sort menu and forwards its selections as intents. The caller owns the returned
     * Disposable and must dispose it to stop forwarding.
     */
    private fun RenderSortMenu(configuration: FeedConfiguration): Pair<SortMenuFragment, Disposable> {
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
        // Menu selections are read from the view state when each event arrives, not when the menu
        // opened.
        val ev = { data: SortMenuSelection ->
            emitIntent(sortMenuIntent(data, configuration, currentViewState.feedState().content().menuSelections()))
        }
        // Each call subscribes again, so every earlier Disposable must be disposed or selections
        // are emitted twice.
        return sortMenuFragment to (menuResult.subscribe(ev))
    }

    private fun RenderViewMenu(configuration: FeedConfiguration): Pair<ViewMenuFragment, Disposable> {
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
            emitIntent(viewMenuIntent(data, configuration, currentViewState.feedState().content().menuSelections()))
        }
        // The caller owns this Disposable, as with the sort menu.
        return viewMenuFragment to (menuResult.subscribe(ev))
    }

}
