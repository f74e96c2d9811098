package com.evtetec.prinotia.view.compose

import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.lifecycle.Lifecycle
import com.evtetec.prinotia.view.PrinoTiaIntent
import com.evtetec.prinotia.view.IntentSourceEvents
import com.evtetec.prinotia.viewmodel.PrinoTiaSection
import com.evtetec.prinotia.viewmodel.PrinoTiaViewState
import com.evtetec.prinotia.viewmodel.FeedConfiguration
import com.evtetec.prinotia.viewmodel.FocusedComponentState
import com.evtetec.prinotia.viewmodel.OptionMenuState
import com.evtetec.prinotia.viewmodel.TopOverlayState
import com.evtetec.cuento.compose.theme.prinotia.PrinoTiaTheme
import com.evtetec.filterMenu.service.activeFilters
import com.evtetec.mvi.relay.Relay
import com.evtetec.mvi.relay.RelayInterceptor
import com.evtetec.mvi.view.AndroidComposeMviView
import com.evtetec.prism.card.CardDataHelper
import com.evtetec.prism.cards.compose.helper.CardRenderer
import com.evtetec.prism.cards.compose.helper.extendModifier
import io.reactivex.Observable

class PrinoTiaComposeView : AndroidComposeMviView<PrinoTiaIntent, PrinoTiaViewState>(),
    RelayInterceptor {

    /**
     * All lateinit fields must be set before the view renders or serves intents; otherwise access
     * throws.
     */
    private lateinit var currentViewState: PrinoTiaViewState

    private lateinit var theme: PrinoTiaTheme

    private lateinit var cardRenderer: CardRenderer

    private lateinit var componentsConfigurationContextRefreshTrigger: IntentSourceEvents

    private lateinit var relay: Relay

    /**
     * Takes the screen content and returns it wrapped; view output goes through this wrapper.
     */
    private lateinit var composeWrapper: @Composable (@Composable () -> Unit) -> Unit

    /**
     * Renders the filter-specific empty state when the feed has no cards while filters are active,
     * the plain empty state when it has no cards otherwise, and the feed itself when it has cards.
     */
    @Composable
    fun renderFeedLoaded(
        configuration: FeedConfiguration,
        feed: PrinoTiaSection.Loaded,
        focusedComponent: FocusedComponentState
    ) {
        // Order matters: the filter check must come before the plain empty check, or an empty feed
        // with active filters would show the generic empty state.
        when {
            feed.cards().isEmpty() && activeFilters(configuration.filters()).isNotEmpty() -> {
                renderFeedEmptyDueToFilters()
            }

            feed.cards().isEmpty() -> {
                renderEmptyFeed()
            }

            else -> {
                renderNonEmptyFeed(feed, configuration, focusedComponent)
            }
        }
    }

    @Composable
    fun renderOptionsMenu(configuration: FeedConfiguration, optionMenuState: OptionMenuState) {
        // Keyed on optionMenuState, so the effect is disposed and restarted only when the menu
        // state changes, not on every recomposition.
        DisposableEffect(optionMenuState, renderOptionsMenuEffect(optionMenuState, this, configuration))
    }

    override fun intentSources(): List<Observable<out PrinoTiaIntent>> {
        return listOf(
            initializeEvents(),
            retryInitializeEvents(),
            // Configuration context refreshes are only forwarded while the view is resumed.
            componentsConfigurationContextRefreshTrigger()
                .filter { lifecycle.currentState == Lifecycle.State.RESUMED }
                .map { PrinoTiaIntent.ComponentsConfigurationContextRefresh(it) },
            resumeBasedIntents(),
            pauseComponentUpdatesIntents(),
            topOverlayContainerEvents()
        )
    }

    @Composable
    fun renderTopOverlayContainer(feed: PrinoTiaSection.Loaded) {
        // The overlay card is looked up by id among the feed's own cards; if no card matches,
        // nothing is rendered rather than failing.
        if (feed.cards().isNotEmpty() && feed.topOverlay() is TopOverlayState.Visible) {
            feed.cards().firstOrNull {
                CardDataHelper.cardId(it) == (feed.topOverlay() as TopOverlayState.Visible).cardId()
            }?.let { card ->
                Box(modifier = extendModifier(Modifier, true).testTag("topOverlayContainer"), contentAlignment = Alignment.TopStart) {
                    cardRenderer.render(card)
                }
            }
        }
    }

    override fun getRelay(): Relay {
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
        when (viewState.status()) {
            is PrinoTiaViewState.Status.Loading -> {
                renderLoading(viewState.configuration())
            }

            is PrinoTiaViewState.Status.Error -> {
                renderError()
            }

            is PrinoTiaViewState.Status.Loaded -> {
                renderLoaded(viewState)
            }
        }
    }
}
