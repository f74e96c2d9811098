/*
 * Builds two mParticle adapters that turn PrinoTia click and view events into tracked analytics
 * events with standard attributes. For clicks, the content id and type come from the event's
 * content reference, or from a placeholder group when no item is found. The component's row/column
 * location and label come from scanning the loaded view state of the first PrinoTiaContext in the
 * chain for the matching component id. An event detail string is then built from the layout title,
 * a derived detail and the event label. The view adapter reports breaking-news components and
 * nothing else.
 */
package com.evtetec.velmedex.application.telemetry.adapters

import com.evtetec.velmedex.application.telemetry.trackWithStandardAttributes
import com.evtetec.prinotia.telemetry.PrinoTiaContext
import com.evtetec.prinotia.telemetry.PrinoTiaEvent
import com.evtetec.prinotia.telemetry.PrinoTiaViewEvent
import com.evtetec.prinotia.viewmodel.PrinoTiaSection
import com.evtetec.prinotia.viewmodel.PrinoTiaViewState
import com.evtetec.cuento.entity.layout.telemetry.EntityLayoutContext
import com.evtetec.model.velmedex.AbcBreakingNewsComponentDetail
import com.evtetec.model.velmedex.LiveBlogComponentDetail
import com.evtetec.model.velmedex.WeatherCardComponentDetail
import com.evtetec.model.velmedex.article.ArticleComponentDetail
import com.evtetec.model.velmedex.article.LeadComponentDetail
import com.evtetec.model.core.ContentRefHelper
import com.evtetec.prism.card.CardDataHelper
import com.evtetec.prism.card.ComponentData
import com.evtetec.prism.card.ComponentDetail
import com.evtetec.telx.MParticleEventAdapter
import com.evtetec.telx.TelxContextChain
import com.evtetec.telx.mparticle.MParticleReceiver
import com.evtetec.extension.ofType
import com.evtetec.extension.collections.SequenceUtils
import java.util.Locale

fun createMParticleAdapterPrinoTiaComponentDataClickEvent():
        MParticleEventAdapter<PrinoTiaEvent, MParticleReceiver> {
    return MParticleEventAdapter(
        PrinoTiaEvent::class.java,
        MParticleReceiver::class.java
    ) { event, contextChain, receiver ->
        val (contentId, contentType) = event.getContentIdAndType()
        // Null when the chain has no PrinoTiaContext, the state isn't loaded, or no cell matches
        // the id; the location then becomes "not applicable" and the detail falls back to "na"
        // unless hero or impression rules apply.
        val componentMetadata = contextChain.fetchComponentMetadata(event.data)
        val pageName = getPageName(contextChain)
        // Only the first EntityLayoutContext in chain order is used; "na" stands in when there is
        // none or its title is null.
        val layoutTitle = contextChain
            .asSequence()
            .filterIsInstance<EntityLayoutContext>()
            .firstOrNull()
            ?.title
            ?: "na"
        // A null event label is passed as an empty string. The result is lowercased with the
        // English locale, so the output does not depend on the device locale.
        val eventDetailString = formatEventDetail(
            layoutTitle,
            getEventDetail(event, componentMetadata),
            event.label ?: ""
        )
        // "module impression" only for an impression whose component is breaking news; every other
        // event is reported as "module interaction".
        val eventName = event.getModuleEventName()

        receiver.trackWithStandardAttributes(
            eventName,
            contextChain,
            mapOf(
                "page_name" to pageName,
                "content_id" to contentId,
                "content_type" to contentType,
                "event_detail" to eventDetailString.lowercase(Locale.ENGLISH),
                "location" to componentMetadata.toLocationString()
            )
        )
    }
}

/**
 * The when has a single branch, so view events for any other component type track nothing. Page
 * name, content type and layout title are fixed values here, not looked up from the context chain.
 */
fun createMParticleAdapterPrinoTiaComponentDataViewEvent():
        MParticleEventAdapter<PrinoTiaViewEvent, MParticleReceiver> {
    return MParticleEventAdapter(
        PrinoTiaViewEvent::class.java,
        MParticleReceiver::class.java
    ) { event, c, r ->
        when (val componentDetail = event.componentData.component) {
            is AbcBreakingNewsComponentDetail -> {
                val eventDetailString = formatEventDetail(
                    "na",
                    componentDetail.getDetailBadgeLabel(),
                    componentDetail.primaryText
                )

                r.trackWithStandardAttributes(
                    "module impression",
                    c,
                    mapOf(
                        "page_name" to "home",
                        "content_id" to componentDetail.id,
                        "content_type" to "unknown",
                        "event_detail" to eventDetailString.lowercase(Locale.ENGLISH)
                    )
                )
            }
        }
    }
}

// Row/column position of the component, e.g. "r0c2".
private fun ComponentMetadata?.toLocationString(): String {
    // A null receiver or a null location both give "not applicable".
    return this?.location?.let { "r${it.row}c${it.column}" } ?: "not applicable"
}

private fun PrinoTiaEvent.getModuleEventName(): String {
    return when (val data = data) {
        is ComponentData.Impression -> {
            (data.component as? AbcBreakingNewsComponentDetail)?.run { "module impression" }
                ?: "module interaction"
        }
        else -> "module interaction"
    }
}

private fun getEventDetail(
    event: PrinoTiaEvent,
    componentMetadata: ComponentMetadata?
): String {
    // Base value is the metadata label lowercased, such as a group's header URL or a list node's
    // title; a null or blank label becomes "na".
    var eventDetail = componentMetadata?.label?.takeIf { it.isNotBlank() }?.lowercase(Locale.ENGLISH) ?: "na"
    // Hero takes precedence over everything. Impressions get type-specific labels. Other clicks
    // keep the base value.
    if (event.isHero) {
        eventDetail = "hero"
    } else if (event.data is ComponentData.Impression) {
        eventDetail = when (val componentDetail = event.data.component) {
            is AbcBreakingNewsComponentDetail -> {
                componentDetail.getDetailBadgeLabel()
            }
            is LiveBlogComponentDetail -> "live blog widget"
            is WeatherCardComponentDetail -> "weather card"
            is ArticleComponentDetail, is LeadComponentDetail -> "lead card"
            else -> eventDetail
        }
    }

    return eventDetail
}

/**
 * The when has no else branch, so adding a Badge value without a matching case here stops the code
 * from compiling.
 */
private fun AbcBreakingNewsComponentDetail.getDetailBadgeLabel(): String {
    return when (badge) {
        AbcBreakingNewsComponentDetail.Badge.BREAKING_NEWS -> {
            "breaking news"
        }
        AbcBreakingNewsComponentDetail.Badge.DEVELOPING_NEWS -> {
            "developing news"
        }
        AbcBreakingNewsComponentDetail.Badge.WEATHER_ALERT -> {
            "weather alert"
        }
        AbcBreakingNewsComponentDetail.Badge.WEATHER_ALERTS -> {
            "weather alerts"
        }
    }
}

/**
 * The item found through the content reference wins; without one, the placeholder-group lookup is
 * used, which may give empty strings.
 */
private fun PrinoTiaEvent.getContentIdAndType(): Pair<String, String> {
    val contentRef = CardDataHelper.getContentReference(data)
    val item = contentRef?.let { ContentRefHelper.findItem(it) }
    return if (item != null) {
        item.id to getContentTypeLabel(item)
    } else {
        data.getContentIdAndType()
    }
}

// Finds the metadata of the selected component in the view state of the feed context.
private fun TelxContextChain.fetchComponentMetadata(
    selectedComponentData: ComponentData<out ComponentDetail>
): ComponentMetadata? =
    asSequence()
        .filterIsInstance<PrinoTiaContext>()
        .firstOrNull()
        ?.viewState
        ?.buildComponentMetadata(selectedComponentData)

/**
 * Only placeholder data wrapping a Content2.Group yields a result. It pairs the group's own id
 * with the type of the first card's item. Any missing step gives ("", "").
 */
private fun ComponentData<out ComponentDetail>.getContentIdAndType(): Pair<String, String> {
    val group = ofType<ComponentData.PlaceholderComponentData<*>>()
        ?.component
        ?.ofType<ComponentDetail.Content2.Group>()
    return group
        ?.cards
        ?.firstOrNull()
        ?.contentReference
        ?.let { ContentRefHelper.findItem(it) }
        ?.let { group.id to getContentTypeLabel(it) }
        ?: ("" to "")
}

private fun PrinoTiaViewState.buildComponentMetadata(
    selectedComponentData: ComponentData<out ComponentDetail>
): ComponentMetadata? {
    // The row is the index in the section's component list, and the column is the position within
    // that row's flattened sequence. For example, a Nav at row 1 with two children gives the
    // children r1c0 and r1c1, and the Nav's own id, appended last, gets r1c2.
    return getComponentDataList()
        .asSequence()
        .flatMapIndexed { row, componentData ->
            when (val detail = componentData.component) {
                is ComponentDetail.Content2.Group -> {
                    detail.cards
                        .asSequence()
                        .map { it.component.id to detail.header?.url }
                }
                is ComponentDetail.Standard.Nav -> {
                    detail.components
                        .asSequence()
                        .map { it.component.id to detail.header?.url }
                        .plus(detail.id to detail.header?.url)
                }
                is ComponentDetail.Standard.ListNode -> {
                    detail.components
                        .asSequence()
                        .map { it.component.id to detail.title }
                }
                else -> {
                    // Rows of any other kind get a null label, so clicks on them fall back to
                    // "na".
                    SequenceUtils
                        .toSequence(componentData)
                        .map { it.component.id to null }
                }
            }.mapIndexed { col, (id, label) ->
                ComponentMetadata(
                    id = id,
                    label = label,
                    location = ComponentLocation(row = row, column = col)
                )
            }
        }.firstOrNull { metadata ->
            metadata.id == selectedComponentData.component.id
        }
}

/**
 * Returns an empty list unless the state is Loaded with a Content section, which makes the
 * metadata lookup return null.
 */
private fun PrinoTiaViewState.getComponentDataList(): List<ComponentData<out ComponentDetail>> {
    return state.ofType<PrinoTiaViewState.State.Loaded>()
        ?.section
        ?.ofType<PrinoTiaSection.Content>()
        ?.componentData
        ?: emptyList()
}
