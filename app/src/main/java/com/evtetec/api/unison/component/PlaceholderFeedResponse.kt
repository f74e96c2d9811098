package com.evtetec.api.unison.component

/** What a placeholder section loads: a list of cards or a list of components. */
interface PlaceholderFeedResponse {
    /** The entities the response refers to; this host sends none. */
    fun associated(): com.evtetec.api.unison.raw.Associated = com.evtetec.api.unison.raw.Associated()
}

/** A placeholder's content as components. */
data class PlaceholderPrinoTiaResponse(val components: List<ComponentEnvelope<*>> = emptyList()) : PlaceholderFeedResponse
