package com.evtetec.prinotia.viewmodel.repository.componentupdates

import com.evtetec.model.core.ComponentSubscription
import com.evtetec.model.core.PrinoTiaSource
import com.evtetec.prism.card.ComponentData
import com.evtetec.prism.card.ComponentDetail
import io.reactivex.Observable

/** A live change to a component of a screen. */
sealed class ComponentUpdate {
    /** The component [id] is to be loaded again from [source]. */
    data class Update(val id: String, val source: PrinoTiaSource) : ComponentUpdate()

    /** The component of the same id is replaced by [componentData]. */
    data class Replace(val componentData: ComponentData<out ComponentDetail>) : ComponentUpdate()

    /** The component [id] leaves the screen (a placeholder that loaded nothing). */
    data class Removal(val id: String) : ComponentUpdate()
}

/** The live updates of components, per subscription. */
object ComponentUpdates {
    interface ComponentUpdatesRepository<Info> {
        /** The updates of [subscriptionInfo]; empty while another subscriber has it. */
        fun subscribe(subscriptionInfo: Info): Observable<ComponentUpdate>

        fun unsubscribe(subscriptionInfo: Info)

        /** Ends every subscription. */
        fun clear()
    }
}

/**
 * The components with [update] applied: a replacement takes the place of the component of its id,
 * at any depth of the feed's sections; other updates change nothing here.
 */
fun List<ComponentData<out ComponentDetail>>.applyUpdate(update: ComponentUpdate): List<ComponentData<out ComponentDetail>> =
    when (update) {
        is ComponentUpdate.Replace -> map { it.replacedBy(update.componentData) }
        is ComponentUpdate.Update -> this
        is ComponentUpdate.Removal -> filter { it.id != update.id }
    }

private fun ComponentData<out ComponentDetail>.replacedBy(
    replacement: ComponentData<out ComponentDetail>,
): ComponentData<out ComponentDetail> {
    if (id == replacement.id) return replacement
    val detail = detail
    return if (detail is ComponentDetail.Standard.Nav && this is ComponentData.Detail) {
        ComponentData.Detail(detail.copy(components = detail.components.map { it.replacedBy(replacement) }))
    } else {
        this
    }
}

/** The live-update subscriptions of a feed's sections: a section that carries updates is updated on its id's topic. */
fun List<ComponentData<out ComponentDetail>>.updateSubscriptions(): List<ComponentSubscription.Info> =
    mapNotNull { data ->
        (data.detail as? ComponentDetail.Standard.Nav)?.takeIf { it.updates != null }?.let { ComponentSubscription.Info(it.id) }
    }
