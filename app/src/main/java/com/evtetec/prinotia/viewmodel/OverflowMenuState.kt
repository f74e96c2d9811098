package com.evtetec.prinotia.viewmodel

import com.evtetec.actions.CardActions
import com.evtetec.prinotia.PrinoTiaIcons
import com.evtetec.prinotia.PrinoTiaStrings
import com.evtetec.prinotia.overflow.OverflowComponent
import com.evtetec.prinotia.overflow.OverflowComponentDetail
import com.evtetec.prinotia.overflow.overflowComponents
import com.evtetec.prism.card.CardDataHelper
import com.evtetec.prism.card.ComponentData
import com.evtetec.prism.card.ComponentDetail
import com.evtetec.prism.card.personalization.HideProgressPersonalization
import com.evtetec.prism.card.personalization.Personalization

/**
 * The overflow menu shown: none ([Empty]), the menu of the component [Single.componentId] without
 * entries, or with its entries as the menu's rows ([Multiple.overflowComponents]).
 */
sealed class OverflowMenuState {
    data object Empty : OverflowMenuState()

    data class Single(private val componentId: String) : OverflowMenuState() {
        fun componentId(): String = componentId
    }

    data class Multiple(private val componentId: String, private val overflowComponents: List<OverflowComponent>) : OverflowMenuState() {
        fun componentId(): String = componentId

        fun overflowComponents(): List<OverflowComponent> = overflowComponents
    }
}

/**
 * The state of [menu], the overflow menu shown (null: none): its card's entries, and "Hide progress"
 * after them where the card's progress shows.
 */
fun overflowMenuStateOf(menu: PrinoTiaAction.ShowOverflowMenu?): OverflowMenuState {
    if (menu == null) return OverflowMenuState.Empty
    val hidden = (CardDataHelper.personalizationState(menu.componentData, HideProgressPersonalization) as? Personalization.State.Loaded)?.value?.isHidden
    val entries = menu.details + listOfNotNull(
        OverflowComponentDetail(HIDE_PROGRESS_ID, CardActions.hideProgress(), PrinoTiaStrings.hide_progress, OverflowComponentDetail.Icon.Static(PrinoTiaIcons.hideProgress))
            .takeIf { hidden == false }
    )
    return if (entries.isEmpty()) {
        OverflowMenuState.Single(menu.componentData.id)
    } else {
        OverflowMenuState.Multiple(menu.componentData.id, overflowComponents(entries))
    }
}

/** The component [id] of [variant]'s feed, wherever it lies in its sections and groups; null where it lies nowhere. */
fun componentFor(variant: PrinoTiaViewState.Status.Loaded, id: String): ComponentData<out ComponentDetail>? =
    (variant.feed as? Feed.Loaded)?.components?.let { componentFor(it, id) }

/** The component [id] among [components], their sections and groups, as it is now; null where it lies nowhere. */
fun componentFor(components: List<ComponentData<out ComponentDetail>>, id: String): ComponentData<out ComponentDetail>? {
    components.forEach { component ->
        if (component.id == id) return component
        val inner = when (val detail = component.detail) {
            is ComponentDetail.Standard.Nav -> componentFor(detail.components, id)
            is ComponentDetail.Content2.Group -> componentFor(detail.cards, id)
            else -> null
        }
        if (inner != null) return inner
    }
    return null
}

private const val HIDE_PROGRESS_ID = "hide_progress"
