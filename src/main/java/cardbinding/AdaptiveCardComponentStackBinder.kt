package cardbinding

import androidx.compose.runtime.Composable
import binding.ComponentBinding.CardBinder
import cardcomponents.AdaptiveCardComponent
import carddata.CardComponentData
import cardstyle.AdaptiveCardStyleProvider

/**
 * Composable binder implementation for an adaptive card item.
 * Responsible for binding the [CardComponentData] into an [AdaptiveCardComponent]
 */
class AdaptiveCardComponentStackBinder(
	private val cardStyleProvider: AdaptiveCardStyleProvider,
) : CardBinder {

	@Composable
	override fun Bind(componentData: CardComponentData) {
		// The style is recomputed from componentData each time Bind runs; only the style, not the
		// data, reaches the component.
		AdaptiveCardComponent(
			style = cardStyleProvider.style(componentData),
		)
	}
}
