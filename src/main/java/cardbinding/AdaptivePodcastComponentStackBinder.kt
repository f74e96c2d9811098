/*
 * Renders podcast card data as an adaptive card, taking its style from the podcast style provider.
 */
package cardbinding

import androidx.compose.runtime.Composable
import binding.ComponentBinding.CardBinder
import cardcomponents.AdaptiveCardComponent
import carddata.CardComponentData
import cardstyle.PodcastCardStyleProvider

/**
 * Podcast Stack Binder
 */
class AdaptivePodcastComponentStackBinder(
    private val cardStyleProvider: PodcastCardStyleProvider
) : CardBinder {

    @Composable
    override fun Bind(componentData: CardComponentData) {
        // The style is derived from componentData each time Bind runs.
        AdaptiveCardComponent(style = cardStyleProvider.style(componentData))
    }
}
