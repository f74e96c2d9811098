package com.evtetec.cuento.compose.velmedex.components

import com.evtetec.helper.app.StringHelper
import com.evtetec.model.velmedex.elections.Election
import com.evtetec.model.velmedex.elections.RecentProjectionComponent
import com.evtetec.model.velmedex.scheduleAiring.ScheduleAiring
import com.evtetec.practical.provider.TextStyleProvider
import com.evtetec.prism.card.CardAction
import com.evtetec.prism.card.ComponentCatalog
import com.evtetec.prism.cards.ui.helper.ImageResourceIdProvider

/** Registers the binders of the app's own card kinds: scheduled airings, key races and recent projections. */
fun ComponentCatalog.ComponentRegistry.registerVelmeDexBinders(
    actionHandler: (CardAction) -> Unit,
    stringHelper: StringHelper,
    textStyleProvider: TextStyleProvider,
    imageResourceIdProvider: ImageResourceIdProvider,
): ComponentCatalog.ComponentRegistry = apply {
    register(ScheduleAiring::class.java, AbcScheduledAiringComponentBinder())
    register(Election::class.java, KeyRacesBinder(actionHandler, textStyleProvider, imageResourceIdProvider))
    register(
        RecentProjectionComponent::class.java,
        RecentProjectionBinder(actionHandler, stringHelper, textStyleProvider, imageResourceIdProvider),
    )
}
