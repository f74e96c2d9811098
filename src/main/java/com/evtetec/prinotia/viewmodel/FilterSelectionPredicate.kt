/*
 * Tests whether a filter option appears among the selected query parameters, comparing keys
 * directly and values after the factory's transformer converts the option.
 */
package com.evtetec.prinotia.viewmodel

import com.evtetec.model.core.FilterItem
import com.evtetec.model.core.QueryParameter

internal class FilterSelectionPredicate(
    private val selectedFilters: List<QueryParameter>,
    private val factory: PrinoTiaResultFactory
) : (FilterItem.FilterOption) -> Boolean {
    override fun invoke(filter: FilterItem.FilterOption) =
        selectedFilters.any {
            // The key is checked first, so the transformer runs only for parameters with a
            // matching key; an empty selection yields false.
            it.key == filter.key &&
                it.value == factory.filterQueryParameterTransformer.transform(filter)
        }
}
