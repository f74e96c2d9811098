/*
 * Matches only display option events that are OpenMenu, returning false for every other kind.
 */
package com.evtetec.prinotia.view.compose

import com.evtetec.prinotia.data.DisplayOptionEvent

internal object DisplayOptionMenuPredicate : (DisplayOptionEvent) -> Boolean {
    override fun invoke(it: DisplayOptionEvent): Boolean {
        return it is DisplayOptionEvent.OpenMenu
    }
}
