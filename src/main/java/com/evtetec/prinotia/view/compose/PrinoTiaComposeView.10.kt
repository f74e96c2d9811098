/*
 * Renders a card feed as a Compose MVI view, including a top overlay that shows one feed card. For
 * the overlay, it finds the card whose id matches the visible overlay's card id and draws it with
 * the card renderer in a box aligned to the top start. Every lateinit field must be assigned
 * before it is read, or Kotlin throws UninitializedPropertyAccessException.
 */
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

    private lateinit var currentViewState: PrinoTiaViewState

    private lateinit var theme: PrinoTiaTheme

    private lateinit var cardRenderer: CardRenderer

    private lateinit var componentsConfigurationContextRefreshTrigger: IntentSourceEvents

    private lateinit var relay: Relay

    private lateinit var composeWrapper: @Composable (@Composable () -> Unit) -> Unit

    @Composable
    fun renderTopOverlayContainer(feed: PrinoTiaSection.Loaded) {
        // Draws nothing when the feed has no cards or the overlay is not Visible.
        if (feed.cards().isNotEmpty() && feed.topOverlay() is TopOverlayState.Visible) {
            // If several cards share the id, only the first is drawn; if none match, the let block
            // is skipped and nothing is drawn.
            feed.cards().firstOrNull {
                // The cast depends on the is-check above, so topOverlay() must return the same
                // kind of state on both calls.
                CardDataHelper.cardId(it) == (feed.topOverlay() as TopOverlayState.Visible).cardId()
            }?.let { card ->
                Box(modifier = extendModifier(Modifier, true).testTag("topOverlayContainer"), contentAlignment = Alignment.TopStart) {
                    // Throws at composition if cardRenderer has not been assigned yet.
                    cardRenderer.render(card)
                }
            }
        }
    }

}
