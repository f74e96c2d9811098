package com.evtetec.cuento.cfa.mapping

import com.evtetec.api.unison.component.ComponentEnvelope
import com.evtetec.api.unison.entity.layout.EntityLayout
import com.evtetec.api.unison.raw.Image
import com.evtetec.model.core.ModelEntity
import com.evtetec.model.prism.ComponentLayout
import com.evtetec.model.prism.GroupStyle
import com.evtetec.prism.card.ComponentData
import com.evtetec.prism.card.ComponentDetail
import com.evtetec.velmedex.cfa.model.mapping.toCard

/**
 * An entity page's components as cards, by the feed's mapping (the app's own card kinds first);
 * the heroes among them are the page's hero, not cards, and map to nothing.
 */
fun EntityLayout.toLayoutItems(): List<ComponentData<out ComponentDetail>> =
    components.asSequence().flatMapIndexed { index: Int, component: ComponentEnvelope<*> ->
        component.toComponentDataSequence(
            itemWidth = null,
            additionalComponentMapper = { envelope, position -> envelope.toCard(position) },
            webViewHtmlDefaultBaseUrl = WEB_VIEW_BASE_URL,
            index = index,
        )
    }.toList()

/** The page's rows of cards (its components mapped as [toLayoutItems]). */
fun EntityLayout.toCardRows(): List<ComponentData<out ComponentDetail>> = toLayoutItems()

/** The side rail's cards (the page's components mapped as [toLayoutItems]). */
fun EntityLayout.toRailComponents(): List<ComponentData<out ComponentDetail>> = toLayoutItems()

/** The page's content: one section node holding its cards, under no header. */
fun EntityLayout.toLayoutContent(): ComponentData<out ComponentDetail> =
    ComponentData.Standard(
        ComponentDetail.Standard.Nav(
            id = id,
            components = toLayoutItems(),
            header = null,
            footer = null,
            prismContentConfiguration = ComponentLayout(GroupStyle.List, null),
        ),
    )

/** A hero's picture. */
fun Image.toModelThumbnail(): ModelEntity = toImageEntity()

fun Image.toModelEntity(): ModelEntity = toImageEntity()

private const val WEB_VIEW_BASE_URL = "https://media.example"

/** A page's main card, mapped as the feed maps a card. */
fun com.evtetec.api.unison.raw.prinotia.Card.toComponentData(): ComponentData<out ComponentDetail>? = toComponentDataCard()
