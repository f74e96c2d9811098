package com.evtetec.filterMenu.service

import com.evtetec.model.core.FilterItem
import com.evtetec.prinotia.viewmodel.StoreFiltersValidSelected

/** The filter options among [filters], those of its groups included. */
fun mapToFilterObjects(filters: List<FilterItem>): List<FilterItem.FilterOption> =
    filters.asSequence().flatMap(StoreFiltersValidSelected).toList()

/** The options among [filters] that are chosen. */
fun activeFilters(filters: List<FilterItem>): List<FilterItem.FilterOption> =
    mapToFilterObjects(filters).filter { it.selected }.distinct()
