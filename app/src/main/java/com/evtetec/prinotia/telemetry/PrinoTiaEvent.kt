package com.evtetec.prinotia.telemetry

import com.evtetec.prism.card.ComponentData

/** A tap on the card [data] ([isHero] for a lead card) at [position] of the [count] cards of feed [label], opening [actionUrl]. */
data class PrinoTiaEvent(val data: ComponentData<*>, val isHero: Boolean, val label: String?, val position: Int, val count: Int, val actionUrl: String)
