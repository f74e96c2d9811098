package com.evtetec.activity.home.telemetry

import com.evtetec.activity.home.model.TabItem

/** Telemetry events of the View-based home, posted on the courier. */
data class TabSelectedEvent(val tab: TabItem)

data class TabReselectedEvent(val tab: TabItem)
