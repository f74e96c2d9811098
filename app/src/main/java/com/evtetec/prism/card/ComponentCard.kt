package com.evtetec.prism.card

import com.evtetec.model.core.FilterItem
import com.evtetec.model.core.PageInfoModel
import com.evtetec.model.core.QueryParameter

/**
 * A mapped feed page: its [components], where it sits in the feed ([pageInfo]), the title to show
 * when it is empty, the filters it was read with, its section and the [filters] and [sorts] it offers.
 */
data class ComponentCard(
    val components: List<ComponentData<out ComponentDetail>>,
    val pageInfo: PageInfoModel?,
    val emptyTitle: String?,
    val queryParameters: List<QueryParameter>,
    val sectionId: String?,
    val filters: List<FilterItem> = emptyList(),
    val sorts: List<FilterItem> = emptyList(),
)
