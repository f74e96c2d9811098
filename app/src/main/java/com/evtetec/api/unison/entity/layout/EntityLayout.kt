package com.evtetec.api.unison.entity.layout

import com.evtetec.api.unison.component.ComponentEnvelope
import com.evtetec.api.unison.raw.Link
import com.evtetec.api.unison.raw.prinotia.ItemWidth

/**
 * A page layout: its sections, and for an entity page its title, its hero ([header], or a hero
 * among [components]), its components (the page's sections of cards) and its actions.
 */
data class EntityLayout(
    val id: String,
    val sections: List<Section> = emptyList(),
    val title: String = "",
    val header: ComponentEnvelope<*>? = null,
    val components: List<ComponentEnvelope<*>> = emptyList(),
    val actions: List<Link> = emptyList(),
) {
    /** A section of a layout: its title and how wide its items are. */
    data class Section(val id: String, val title: String? = null, val attributes: Attributes? = null)

    data class Attributes(val itemWidth: ItemWidth? = null)

    fun id(): String = id

    /** The page's main component: its header, else its first component. */
    fun component(): ComponentEnvelope<*>? = header ?: components.firstOrNull()
}
