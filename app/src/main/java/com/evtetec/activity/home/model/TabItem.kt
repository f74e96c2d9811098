package com.evtetec.activity.home.model

import androidx.annotation.DrawableRes
import tab.Tab

sealed class TabIcon {
    data class ResourceTabIcon(@DrawableRes val resId: Int) : TabIcon()
}

/** A tab of the View-based home: its label, icon and whether it shows the settings button. */
data class TabItem(val label: String, val icon: TabIcon, private val settings: Boolean = false) {
    fun hasSettings() = settings

    companion object {
        fun of(tab: Tab) = TabItem(
            tab.name,
            TabIcon.ResourceTabIcon(
                when (val icon = tab.icon) {
                    is tab.TabIcon.Static -> icon.resId
                    is tab.TabIcon.Stateful -> icon.unselectedResId
                }
            )
        )
    }
}
