package com.evtetec.filterMenu.service

import com.evtetec.model.core.FilterItem

/** The filter options among [filters], those of its groups included. */
fun mapToFilterObjects(filters: List<FilterItem>): List<FilterItem.FilterOption> =
    filters.flatMap { item ->
        when (item) {
            is FilterItem.FilterOption -> listOf(item)
            is FilterItem.FilterGroup -> item.options
        }
    }

/** The options among [filters] that are chosen. */
fun activeFilters(filters: List<FilterItem>): List<FilterItem.FilterOption> =
    mapToFilterObjects(filters).filter { it.selected }.distinct()
