package com.evtetec.model.entity.layout

import com.evtetec.api.unison.raw.Link
import com.evtetec.model.core.PrinoTiaSource
import com.evtetec.prism.card.ComponentData
import com.evtetec.prism.card.ComponentDetail

/**
 * An entity page: its title, its hero and its sections. The page repositories each fill the part
 * they read: the hero (as [hero], [header], [content] or [mainComponent]), the cards (as [items],
 * [cardRows], [railComponents] or a section node in [content]) and the sections fed from a feed
 * ([sections], [layoutSections]).
 */
data class Layout(
    val title: String? = null,
    val content: ComponentData<out ComponentDetail>? = null,
    val items: List<ComponentData<out ComponentDetail>> = emptyList(),
    val id: String? = null,
    val hero: ComponentData<out ComponentDetail>? = null,
    val cardRows: List<ComponentData<out ComponentDetail>> = emptyList(),
    val actions: List<Link> = emptyList(),
    val header: ComponentData<out ComponentDetail>? = null,
    val metadata: Map<String, String>? = null,
    val sections: List<LayoutSection> = emptyList(),
    val entityId: String? = null,
    val mainComponent: ComponentData<out ComponentDetail>? = null,
    val railComponents: List<ComponentData<out ComponentDetail>> = emptyList(),
    val type: Type = Type.STANDARD,
    val defaultTemplate: ComponentData<out ComponentDetail>? = null,
    val layoutSections: List<LayoutSection> = emptyList(),
    val collections: List<LayoutCollection> = emptyList(),
) {
    enum class Type { STANDARD }

    /** The page's hero: what the repository gave as hero, header or main component, or content that is no section. */
    fun heroComponent(): ComponentData<out ComponentDetail>? =
        hero ?: header ?: mainComponent ?: content?.takeUnless { it.detail is ComponentDetail.Standard.Nav }

    /** The page's own cards and section nodes, in order. */
    fun rows(): List<ComponentData<out ComponentDetail>> =
        items + cardRows + railComponents + listOfNotNull(content?.takeIf { it.detail is ComponentDetail.Standard.Nav })

    /** The sections whose cards come from a feed. */
    fun feedSections(): List<LayoutSection> = sections + layoutSections
}

/** A section of a page: its [source] of cards (a feed URL) or its own [data]. */
data class LayoutSection(
    val id: String,
    val city: String,
    val source: PrinoTiaSource,
    val sections: List<LayoutSection>,
    val data: Data,
    val analytics: Map<String, String>?,
) {
    sealed class Data

    /** Cards the section carries itself. */
    data class Items(val items: List<ComponentData<out ComponentDetail>>) : Data()

    /** The section's display options. */
    data class Options(val options: List<String>) : Data()
}

/** A named group of a page's content. */
data class LayoutCollection(val id: String, val title: String?)
