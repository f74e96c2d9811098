/*
 * Returns true when any selected view option has the same key and value as the tested option, so
 * an empty selection matches nothing.
 */
package com.evtetec.prinotia.viewmodel

import com.evtetec.model.core.SelectedViewOption
import com.evtetec.model.core.ViewOption

internal class ViewOptionSelectedPredicate(
    private val selectedViewOptions: List<SelectedViewOption>
) : (ViewOption.Option) -> Boolean {
    override fun invoke(viewOption: ViewOption.Option) =
        selectedViewOptions.any {
            it.key == viewOption.key &&
                it.value == viewOption.value
        }
}
