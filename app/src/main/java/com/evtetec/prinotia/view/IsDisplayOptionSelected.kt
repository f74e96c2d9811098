/*
 * Predicate that is true only when a DisplayOptionEvent is of the Selected kind.
 */
package com.evtetec.prinotia.view

import com.evtetec.prinotia.data.DisplayOptionEvent

val IsDisplayOptionSelected = { it: DisplayOptionEvent ->
    it is DisplayOptionEvent.Selected
}
