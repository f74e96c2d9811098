package com.evtetec.prism.card

import com.evtetec.model.core.FilterItem
import com.evtetec.model.core.PageInfoModel
import com.evtetec.model.core.QueryParameter
import com.evtetec.model.core.SelectedViewOption
import com.evtetec.model.core.ViewOption

/**
 * A mapped feed page: its [components], where it sits in the feed ([pageInfo]), the title to show
 * when it is empty, the filters it was read with, its section, the [filters], [sorts] and [viewOptions] it offers
 * and the view options it was read with.
 */
data class ComponentCard(
    val components: List<ComponentData<out ComponentDetail>>,
    val pageInfo: PageInfoModel?,
    val emptyTitle: String?,
    val queryParameters: List<QueryParameter>,
    val sectionId: String?,
    val filters: List<FilterItem> = emptyList(),
    val sorts: List<FilterItem> = emptyList(),
    val viewOptions: List<ViewOption> = emptyList(),
    val selectedViewOptions: List<SelectedViewOption> = emptyList(),
)
