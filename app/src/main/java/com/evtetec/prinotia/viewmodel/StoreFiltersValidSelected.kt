/*
 * Flattens a filter item into its options: a group yields each of its options lazily, and a single
 * option yields itself.
 */
package com.evtetec.prinotia.viewmodel

import com.evtetec.model.core.FilterItem

internal object StoreFiltersValidSelected : (FilterItem) -> Sequence<FilterItem.FilterOption> {
    /**
     * The when needs no else branch because FilterGroup and FilterOption are the only subtypes it
     * must cover.
     */
    override fun invoke(item: FilterItem) = when (item) {
        is FilterItem.FilterGroup -> item.options.asSequence()
        is FilterItem.FilterOption -> sequenceOf(item)
    }
}
