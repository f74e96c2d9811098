package com.evtetec.prinotia.view.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Stable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.fragment.app.FragmentManager
import com.evtetec.prinotia.R
import com.evtetec.prinotia.data.PageRequestParameters
import com.evtetec.prinotia.telemetry.TelemetryEvent
import com.evtetec.prinotia.view.PrinoTiaConfiguration
import com.evtetec.prinotia.view.PrinoTiaIntent
import com.evtetec.prinotia.view.requests
import com.evtetec.prinotia.viewmodel.PrinoTiaViewState
import com.evtetec.prinotia.viewmodel.FeedConfiguration
import com.evtetec.courier.Courier
import com.evtetec.cuento.compose.components.CuentoButton
import com.evtetec.cuento.compose.components.CuentoButtonConfig
import com.evtetec.cuento.compose.components.CuentoText
import com.evtetec.cuento.compose.theme.prinotia.PrinoTiaTheme
import com.evtetec.cuento.compose.theme.prinotia.PrinoTiaThemeConfiguration
import com.evtetec.filterMenu.FilterMenuFragment
import com.evtetec.filterMenu.data.FilterMenuData
import com.evtetec.helper.app.StringHelper
import com.evtetec.mvi.relay.RelayInterceptor
import com.evtetec.mvi.view.AndroidComposeMviView
import com.evtetec.navigation.FilterMenuFactory
import com.evtetec.navigation.NavigationArgs
import com.evtetec.navigation.NavigationController
import com.evtetec.prism.cards.compose.ComponentActionHandler
import com.evtetec.prism.cards.compose.helper.CardHelper
import com.evtetec.widget.error.ErrorView
import io.reactivex.disposables.Disposable

/**
 * Compose MVI view for the component feed. It draws the error and filtered-empty states and turns
 * user actions into PrinoTiaIntent values.
 */
@Stable
class PrinoTiaComposeView(
    private val themeConfiguration: PrinoTiaThemeConfiguration,
    private val prinoTiaConfiguration: PrinoTiaConfiguration,
    private val cardHelper: CardHelper,
    private val actionHandler: ComponentActionHandler,
    private val errorView: ErrorState,
    private val courier: Courier,
    private val stringHelper: StringHelper,
    private val fragmentManager: FragmentManager,
    private val filterMenuFactory: FilterMenuFactory,
    private val navigationController: NavigationController,
    private val pager: Pager
) : AndroidComposeMviView<PrinoTiaIntent, PrinoTiaViewState>(), RelayInterceptor {

    private var timestamp: Long = 0L

    /**
     * Returns the menu with its result subscription, and the caller owns disposing it. Each call
     * subscribes again, so an earlier Disposable must be disposed first or every selection is
     * handled once per live subscription.
     */
    private fun RenderFilterMenu(configuration: FeedConfiguration): Pair<FilterMenuFragment, Disposable> {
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
            // Reads currentViewState when each result arrives, not when subscribed, so intents use
            // the component ids of the latest state.
            offer(it.toIntent(configuration, currentViewState.feedConfiguration.componentConfiguration.componentIds))
        }
        return filterMenu to filterSelectDisposable
    }
}
