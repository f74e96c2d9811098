package com.evtetec.api.unison.entity.layout

import com.evtetec.api.unison.raw.prinotia.ItemWidth

/** A page layout: its sections. */
data class EntityLayout(val id: String, val sections: List<Section> = emptyList()) {
    /** A section of a layout: its title and how wide its items are. */
    data class Section(val id: String, val title: String? = null, val attributes: Attributes? = null)

    data class Attributes(val itemWidth: ItemWidth? = null)
}
