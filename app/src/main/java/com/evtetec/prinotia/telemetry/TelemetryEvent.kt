package com.evtetec.prinotia.telemetry

import com.evtetec.model.core.FilterItem

/** The user chose [filter] in the feed's filter menu. */
data class TelemetryEvent(val filter: FilterItem.FilterOption)
