package com.evtetec.cuento.entity.layout.viewmodel

import com.evtetec.component.personalization.PersonalizationAction
import com.evtetec.component.personalization.PersonalizationError
import com.evtetec.cuento.entity.layout.LayoutIdentifier
import com.evtetec.cuento.entity.layout.view.EntityLayoutState
import com.evtetec.cuento.entity.layout.view.PopupView
import com.evtetec.model.entity.layout.Layout
import com.evtetec.model.entity.layout.LayoutCollection
import com.evtetec.prism.card.CardDataHelper
import com.evtetec.prism.card.ComponentData
import com.evtetec.prism.card.ComponentDetail
import com.evtetec.prism.card.personalization.Personalization

/** What happened to an entity page's cards; [reduce] folds each into the page. */
sealed class EntityLayoutResult {
    /** [componentData] (a row of the page, or a group of cards) is on the page, as the layout gave it. */
    data class Initialize(
        val layoutIdentifier: LayoutIdentifier,
        val layoutType: Layout.Type,
        val componentData: ComponentData<*>?,
        val collections: List<LayoutCollection>,
        val popupView: PopupView?,
    ) : EntityLayoutResult()

    /** [componentData] with the user's states, in place of the component of its id. */
    data class ComponentUpdate(val componentData: ComponentData<*>) : EntityLayoutResult()

    /** Each card showing an action's content is in the given state under the action's key. */
    data class PersonalizationUpdate(val updates: Map<PersonalizationAction, Personalization.State<*>>) : EntityLayoutResult() {
        constructor(action: PersonalizationAction, state: Personalization.State<*>) : this(mapOf(action to state))
    }

    /** The host refused [action]. */
    data class PersonalizationFailed(val action: PersonalizationAction, val error: PersonalizationError) : EntityLayoutResult()
}

/** The page with [result] folded in. */
fun EntityLayoutState.Loaded.reduce(result: EntityLayoutResult): EntityLayoutState.Loaded = when (result) {
    is EntityLayoutResult.Initialize -> result.componentData?.let { copy(rows = rows + it) } ?: this
    is EntityLayoutResult.ComponentUpdate -> copy(rows = rows.map { it.replacing(result.componentData) })
    is EntityLayoutResult.PersonalizationUpdate -> copy(rows = rows.map { row ->
        row.mapCards { card ->
            val reference = CardDataHelper.contentReferenceOf(card)
            val changes = result.updates.filterKeys { it.contentReference == reference }.mapKeys { it.key.key }
            if (changes.isEmpty()) card else PersonalizedComponentMapper(card)(card.personalizations + changes)
        }
    })
    is EntityLayoutResult.PersonalizationFailed -> this
}

private fun ComponentData<*>.replacing(update: ComponentData<*>): ComponentData<*> =
    if (id == update.id) update else mapChildren { it.replacing(update) }

/** This component with [change] made to each of its cards, within sections and groups. */
private fun ComponentData<*>.mapCards(change: (ComponentData<*>) -> ComponentData<*>): ComponentData<*> =
    if (detail is ComponentDetail.Standard.Nav || detail is ComponentDetail.Content2.Group) mapChildren { it.mapCards(change) } else change(this)

private fun ComponentData<*>.mapChildren(change: (ComponentData<*>) -> ComponentData<*>): ComponentData<*> =
    when (val detail = detail) {
        is ComponentDetail.Standard.Nav -> ComponentData.Standard(detail.copy(components = detail.components.map(change)))
        is ComponentDetail.Content2.Group -> ComponentData.Card(detail.copy(cards = detail.cards.map(change)))
        else -> this
    }
