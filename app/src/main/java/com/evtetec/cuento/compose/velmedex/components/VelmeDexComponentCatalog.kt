/*
 * Maps each card detail class to the binder that draws it, giving every binder that takes them the
 * same action handler and providers, and returns the registry through `apply` so further
 * registrations can chain. Regular content gets two entries: a general one through `register` and
 * a second one tied to the STACKED layout through `registerForLayout`. ElectionHeaderBinder draws
 * the header inside a padded box and wraps each header event, together with its card's data, in a
 * CardAction before passing it to the handler.
 */
package com.evtetec.cuento.compose.velmedex.components

import com.evtetec.helper.app.StringHelper
import com.evtetec.model.velmedex.elections.Election
import com.evtetec.model.velmedex.elections.ElectionHeader
import com.evtetec.model.velmedex.elections.RecentProjectionComponent
import com.evtetec.model.velmedex.scheduleAiring.ScheduleAiring
import com.evtetec.practical.provider.TextStyleProvider
import com.evtetec.prism.card.CardAction
import com.evtetec.prism.card.ComponentCatalog
import com.evtetec.prism.card.ComponentData
import com.evtetec.prism.card.ComponentDetail
import com.evtetec.practical.provider.DefaultBadgeConfigurationProvider
import com.evtetec.practical.provider.DrawableIconProvider
import com.evtetec.practical.provider.HexColorProvider
import com.evtetec.prism.cards.compose.ui.BadgeComponentBinder
import com.evtetec.prism.cards.compose.ui.EnhancedStackedComponentBinder
import com.evtetec.prism.cards.compose.ui.GroupComponentBinder
import com.evtetec.prism.cards.compose.ui.ListNodeComponentBinder
import com.evtetec.prism.cards.compose.ui.RegularInlineComponentBinder
import com.evtetec.prism.cards.compose.ui.RegularStackedComponentBinder
import com.evtetec.prism.cards.compose.ComponentBinder2
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.foundation.layout.Box
import com.evtetec.prism.cards.ui.helper.ImageResourceIdProvider

/**
 * Registers the binders of the app's card kinds: scheduled airings, election headers, key races,
 * recent projections, regular cards (inline; stacked in the stacked layout), enhanced stacked cards,
 * groups, list nodes and badges.
 */
fun ComponentCatalog.ComponentRegistry.registerVelmeDexBinders(
    actionHandler: (CardAction) -> Unit,
    stringHelper: StringHelper,
    textStyleProvider: TextStyleProvider,
    imageResourceIdProvider: ImageResourceIdProvider,
): ComponentCatalog.ComponentRegistry = apply {
    // This binder is built with no arguments, so it gets neither the shared handler nor any
    // provider from this wiring.
    register(ScheduleAiring::class.java, AbcScheduledAiringComponentBinder())
    // Election details are drawn by the key races binder.
    register(Election::class.java, KeyRacesBinder(actionHandler, textStyleProvider, imageResourceIdProvider))
    register(ElectionHeader::class.java, ElectionHeaderBinder(actionHandler, textStyleProvider, imageResourceIdProvider))
    // This is the only binder here that gets the StringHelper.
    register(
        RecentProjectionComponent::class.java,
        RecentProjectionBinder(actionHandler, stringHelper, textStyleProvider, imageResourceIdProvider),
    )
    register(ComponentDetail.Content2.Regular::class.java, RegularInlineComponentBinder(actionHandler))
    // This adds a STACKED-layout binder for the same Regular class registered just above; the
    // entry above goes through plain `register`.
    registerForLayout(ComponentDetail.Content2.Regular::class.java, ComponentCatalog.PlayerLayout.STACKED, RegularStackedComponentBinder(actionHandler))
    register(ComponentDetail.Card.Enhanced::class.java, EnhancedStackedComponentBinder(actionHandler = actionHandler))
    register(ComponentDetail.Content2.Group::class.java, GroupComponentBinder(actionHandler))
    // List nodes get only the image provider, so this wiring gives them no route to actionHandler.
    register(ComponentDetail.Standard.ListNode::class.java, ListNodeComponentBinder(imageResourceIdProvider))
    // A new default badge configuration and a new hex colour provider are built for each call, and
    // the icon provider wraps the shared image resource provider.
    register(
        ComponentDetail.Standard.BadgeComponent::class.java,
        BadgeComponentBinder(DefaultBadgeConfigurationProvider(), DrawableIconProvider(imageResourceIdProvider), HexColorProvider()),
    )
}

/** Lays out an election page's header; a tap on it goes to [actionHandler] with the card. */
class ElectionHeaderBinder(
    private val actionHandler: (CardAction) -> Unit,
    private val textStyleProvider: TextStyleProvider,
    private val imageResourceIdProvider: ImageResourceIdProvider,
) : ComponentBinder2<ElectionHeader> {
    /**
     * Composes the header of one ElectionHeader card and routes its events to the shared handler.
     */
    @Composable
    override fun Bind(componentData: ComponentData<ElectionHeader>) {
        // The header is inset 16.dp at each side and 8.dp above and below.
        Box(Modifier.padding(horizontal = 16.dp, vertical = 8.dp)) {
            // Each event is sent with the whole componentData, so the handler can tell which card
            // raised it.
            renderHeader(componentData.detail.header, textStyleProvider, imageResourceIdProvider) { event ->
                actionHandler(CardAction(event, componentData))
            }
        }
    }
}
