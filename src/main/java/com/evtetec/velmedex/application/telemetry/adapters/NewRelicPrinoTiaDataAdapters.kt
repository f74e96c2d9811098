/*
 * Turns card clicks from the component feed into New Relic signposts tagged with card and content
 * details. The click adapter resolves the clicked card's content item to a reference and picks an
 * invocation type from the link host. It then builds a tag-filling lambda from the private style,
 * visibility and layout helpers. Inline clicks are recorded as a single signpost with no key,
 * while taps begin one keyed by the content id.
 */
package com.evtetec.velmedex.application.telemetry.adapters

import com.evtetec.velmedex.application.telemetry.beginSignpostWithStandardAttributes
import com.evtetec.velmedex.application.telemetry.recordSignpostWithStandardAttributes
import com.evtetec.prinotia.telemetry.PrinoTiaEvent
import com.evtetec.model.core.ContentRefHelper
import com.evtetec.model.core.ContentItem.ContentReference2
import com.evtetec.prism.card.CardDataHelper
import com.evtetec.prism.card.ComponentData
import com.evtetec.prism.card.ComponentData.PlaceholderComponentData
import com.evtetec.prism.card.ComponentDetail
import com.evtetec.telx.MParticleEventAdapter
import com.evtetec.telx.newrelicdirect.NewRelicDirectReceiver
import java.util.concurrent.ConcurrentHashMap

/**
 * Returns a lambda instead of filling a map, so the signpost helper supplies the map. A tapped
 * Regular card yields style "regular", invocation "tap" and its card style's visibility in
 * lowercase. A non-placeholder has no format, so the null becomes the string "null" for
 * card.layout.
 */
private fun createEventTags(componentData: ComponentData<*>, contentRef: ContentReference2<*>, invocationType: String) = { tags: ConcurrentHashMap<String, Any> ->
    tags["card.identifier"] = componentData.getDetail().getIdentifier()
    tags["card.style"] = cardStyle(componentData.getDetail()).lowercase()
    tags["card.visibility"] = cardVisibility(componentData.getDetail()).lowercase()
    tags["content.identifier"] = contentRef.getId()
    tags["content.type"] =contentRef.contentType()
    tags["card.invocation"] = invocationType
    tags["card.layout"] = (componentData as? PlaceholderComponentData)?.getFormat().toString().lowercase()
}

fun createNewRelicAdapterPrinoTiaComponentDataClickEvent(): MParticleEventAdapter<PrinoTiaEvent, NewRelicDirectReceiver> = MParticleEventAdapter(PrinoTiaEvent::class.java, NewRelicDirectReceiver::class.java) { event, context, receiver ->
    val contentRef = CardDataHelper.getContentItem(event.getComponentData())?.let { ContentRefHelper.toReference(it) }
    // Suppressed clicks, and cards whose content item can't be turned into a reference, produce no
    // signpost.
    if (!event.isSuppressed() && contentRef != null) {
        val invocationType = invocationType(event)
        if (invocationType == "inline") {
            // No key is passed, so no later end call can address this signpost by id.
            receiver.recordSignpostWithStandardAttributes(context, "Signpost", "entity", createEventTags(event.getComponentData(),contentRef,invocationType))
        } else {
            // Keyed by the content id, so a later end call must use that same id to close it.
            receiver.beginSignpostWithStandardAttributes(context, contentRef.getId(), "Signpost", "entity", createEventTags(event.getComponentData(),contentRef,invocationType))
        }
    }
}

/**
 * Returns the New Relic adapters for component feed data events.
 */
fun createNewRelicPrinoTiaDataAdapters(): Set<MParticleEventAdapter<*, *>> {
    return setOf(
        createNewRelicAdapterPrinoTiaComponentDataClickEvent()
    )
}

/**
 * Any detail other than the three Content2 kinds, such as a group, is tagged "group".
 */
private fun cardStyle(component: ComponentDetail) =
    when(component) {
        is ComponentDetail.Content2.Condensed -> "condensed"
        is ComponentDetail.Content2.Regular -> "regular"
        is ComponentDetail.Content2.Enhanced -> "enhanced"
        else -> "group"
    }

// A click whose link host mentions "follow" counts as an inline action, anything else as a tap.
private fun invocationType(event: PrinoTiaEvent) =
    if(event.getUri()?.host?.contains("follow") == true) "inline"
    else "tap"

/**
 * Condensed cards take their visibility from their action, Regular and Enhanced from their card
 * style, and any other detail gets an empty string.
 */
private fun cardVisibility(component: ComponentDetail) =
    when(component) {
        is ComponentDetail.Content2.Condensed -> component.getAction().getVisibility() .toString()
        is ComponentDetail.Content2.Regular -> component.getCardStyle().getVisibility().toString()
        is ComponentDetail.Content2.Enhanced -> component.getCardStyle().getVisibility().toString()
        else -> ""
}
