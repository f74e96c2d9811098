package com.evtetec.prinotia.view.compose

import android.app.Application
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Stable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import com.evtetec.prinotia.overflow.OverflowComponent
import com.evtetec.prinotia.overflow.compose.OverflowMenu
import com.evtetec.prinotia.view.PrinoTiaConfiguration
import com.evtetec.prinotia.view.PrinoTiaIntent
import com.evtetec.prinotia.viewmodel.PrinoTiaItemState
import com.evtetec.prinotia.viewmodel.PrinoTiaViewModel
import com.evtetec.prinotia.viewmodel.PrinoTiaViewState
import com.evtetec.prinotia.viewmodel.Feed
import com.evtetec.prinotia.viewmodel.FeedConfiguration
import com.evtetec.cuento.compose.helper.applyCoreElement
import com.evtetec.cuento.compose.theme.prinotia.PrinoTiaTheme2
import com.evtetec.filterMenu.service.mapToFilterObjects
import com.evtetec.helper.app.StringHelper
import com.evtetec.mvi.relay.RelayInterceptor
import com.evtetec.mvi.view.AndroidComposeMviView
import com.evtetec.prism.card.ComponentData
import com.evtetec.prism.card.ComponentDetail
import com.evtetec.prism.cards.compose.ComponentActionHandler
import com.evtetec.prism.cards.compose.ui.lists.ListScrollState

@Stable
class PrinoTiaComposeView(
    application: Application,
    private val prinoTiaConfiguration: PrinoTiaConfiguration,
    private val componentActionHandler: ComponentActionHandler,
    private val appHelper: StringHelper,
    private val overflowMenuTitle: (ComponentData<*>) -> String,
) : AndroidComposeMviView<PrinoTiaIntent, PrinoTiaViewState>(application),
    RelayInterceptor {

    private var focusState: PrinoTiaViewModel? = null

    private var lastUpdateTime = System.currentTimeMillis()

    private fun shouldShowActionBar(
        configuration: FeedConfiguration,
        loaded: PrinoTiaViewState.Variant.Loaded
    ): Boolean {
        // Casts without checking, so this throws unless the feed is Feed.Loaded; UpdateFeed calls
        // it only inside its Feed.Loaded branch. The filter mapping runs only when the component
        // list is empty.
        return (loaded.feed as Feed.Loaded).components.isNotEmpty() ||
            mapToFilterObjects(configuration.filters).isNotEmpty() ||
            prinoTiaConfiguration.actionBarConfiguration.enabled
    }

    @Composable
    private fun SetupVisibilityEvents(state: ListScrollState) {
        // No visibility events are set up for the list state here.
    }

    @Composable
    private fun ShowOverflowMenu(
        viewStateVariant: PrinoTiaViewState.Variant.Loaded,
        overflowList: List<OverflowComponent> = emptyList(),
        componentData: ComponentData<out ComponentDetail>? = null
    ) {
        // Title order: the per-component title when componentData is given, then the variant
        // title, then an empty string.
        val title = componentData?.let { overflowMenuTitle(it) } ?: (viewStateVariant.title ?: "")
        OverflowMenu(
            appHelper,
            title,
            overflowList,
            { emitIntent(PrinoTiaIntent.OverflowMenuRequested) },
            { }
        )
    }

    private fun isRefreshIntervalElapsed(): Boolean {
        // Strictly greater: with an interval of 1000 ms, exactly 1000 ms elapsed still returns
        // false. The clock starts when the view is constructed.
        return System.currentTimeMillis() - lastUpdateTime > minRefreshIntervalMillis
    }

    @Composable
    private fun UpdateFeed(
        configuration: FeedConfiguration,
        loaded: PrinoTiaViewState.Variant.Loaded,
        viewState: PrinoTiaViewState
    ) {
        val feedState = loaded.feed
        // Any Feed state other than Loading or Loaded renders nothing.
        if (feedState is Feed.Loading) {
            renderLoading(configuration)
        } else if (feedState is Feed.Loaded) {
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .applyCoreElement(PrinoTiaTheme2.coreElements.background)
            ) {
                Column {
                    if (shouldShowActionBar(configuration, loaded)) {
                        // remember keeps one function reference across recompositions, so
                        // ActionBar receives the same callback each time.
                        val onIntent = remember { ::emitIntent }
                        ActionBar(configuration, onIntent, componentActionHandler.onAction)
                    }
                    // The casts here and below are valid because this branch runs only when
                    // feedState is Feed.Loaded.
                    renderFeedLoaded(configuration, loaded.feed as Feed.Loaded, loaded.focusedComponent)
                }
                // Drawn after the Column inside the Box, so the paging indicator and overlays are
                // layered over the feed list.
                renderPagingLoadingIndicator(viewState.configuration)
                renderStatusOverlay(loaded.statusOverlay)
                renderTopOverlayContainer(loaded.feed as Feed.Loaded)
            }
            // These stay outside the Box, so they are not bound to its size or background.
            renderOptionsMenu(configuration, loaded.optionMenuState)
            if (loaded.itemState is PrinoTiaItemState.NewUpdates) {
                renderNewUpdatesPill()
            }
            if (loaded.informationDialog != null) {
                renderInformationDialog(loaded.informationDialog)
            }
        } else {
        }
    }
}
