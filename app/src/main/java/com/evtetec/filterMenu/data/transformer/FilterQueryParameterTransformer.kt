package com.evtetec.filterMenu.data.transformer

import com.evtetec.model.core.FilterItem

/** One query parameter of a feed request. */
class FilterQueryParameter(private val name: String, private val value: String) {
    fun name(): String = name
    fun key(): String = name
    fun value(): String = value
}

/** Turns a feed's selected filters into query parameters. */
interface FilterQueryParameterTransformer {
    fun transform(filters: List<FilterItem>): List<FilterQueryParameter>
}

/** A selected option is "key=value"; a group's selected options join their values with commas under its key. */
class DefaultFilterQueryParameterTransformer : FilterQueryParameterTransformer {
    override fun transform(filters: List<FilterItem>): List<FilterQueryParameter> =
        filters.mapNotNull { filter ->
            when (filter) {
                is FilterItem.FilterOption -> filter.takeIf { it.selected }?.let { FilterQueryParameter(it.key, it.value) }
                is FilterItem.FilterGroup -> filter.options.filter { it.selected }.takeIf { it.isNotEmpty() }
                    ?.let { options -> FilterQueryParameter(filter.key, options.joinToString(",") { it.value }) }
            }
        }
}
