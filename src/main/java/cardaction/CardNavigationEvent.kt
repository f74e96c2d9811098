/*
 * A closed set of card navigation events; only navigating to an entity and saving scroll state
 * carry data, and the others are singletons.
 */
package cardaction

import android.os.Parcelable
import carddata.CardAction
import events.CardActionEvent

sealed class CardNavigationEvent : CardActionEvent {
	object Idle : CardNavigationEvent()

	data class NavigateToEntity(
		val cardAction: CardAction,
	) : CardNavigationEvent()

	object Dismiss : CardNavigationEvent()

	object Close : CardNavigationEvent()

	object Refresh : CardNavigationEvent()

	data class SaveScrollState(
		val scrollState: Parcelable?,
	) : CardNavigationEvent()
}
