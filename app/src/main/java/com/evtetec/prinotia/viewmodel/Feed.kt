package com.evtetec.prinotia.viewmodel

import android.graphics.drawable.Drawable
import com.evtetec.filterMenu.service.mapToFilterObjects
import com.evtetec.model.core.FilterItem
import com.evtetec.model.core.ViewOption
import com.evtetec.prism.card.ComponentData
import com.evtetec.prism.card.ComponentDetail

/** The feed's page: loading, or loaded with its components. */
sealed class Feed {
    data object Loading : Feed()

    data class Loaded(val components: List<ComponentData<out ComponentDetail>>) : Feed() {
        fun cards(): List<ComponentData<out ComponentDetail>> = components

        fun count(): Int = components.size
    }
}

/** A feed by its [id] and its [configuration]. */
data class FeedInfo(val id: String, val configuration: FeedConfiguration)

/**
 * A feed's options: the [filters] and [sorts] its page offers, the ones chosen ([selectedFilters]),
 * whether a next page is loading, whether the first page reloads under the cards, the empty state, and
 * the [viewOptions] its page offers with the ones chosen ([selectedViewOptions]).
 */
data class FeedConfiguration(
    val filters: List<FilterItem> = emptyList(),
    val sorts: List<FilterItem> = emptyList(),
    val selectedFilters: List<FilterItem.FilterOption> = emptyList(),
    val loadState: PagingState = PagingState.Idle,
    val refreshing: Boolean = false,
    val emptyState: EmptyStateConfiguration = EmptyStateConfiguration(),
    val viewOptions: List<ViewOption> = emptyList(),
    val selectedViewOptions: List<ViewOption.Option> = emptyList(),
) {
    /** The options shown with the feed: the offered filters and the chosen ones. */
    val displayOptions: List<FilterItem> get() = filters + selectedFilters

    fun filters(): List<FilterItem> = displayOptions

    /** The filter menu's rows: each filter option the page offers, marked selected when chosen. */
    val filterMenuConfiguration: List<FilterItem.FilterOption> get() = filters.menuRows()

    /** The sort menu's rows: each sort the page offers, marked selected when chosen. */
    fun sortOptions(): List<FilterItem.FilterOption> = sorts.menuRows()

    /** The view menu's rows: each view option the page offers by its key, value and title, marked selected when chosen. */
    fun viewOptions(): List<FilterItem.FilterOption> =
        viewOptions.flatMap { it.options }.map { option ->
            FilterItem.FilterOption(option.key, option.value, selectedViewOptions.any { it.id == option.id }, option.title)
        }

    private fun List<FilterItem>.menuRows(): List<FilterItem.FilterOption> =
        mapToFilterObjects(this).map { option -> option.copy(selected = selectedFilters.any { it.key == option.key && it.value == option.value }) }
}

/** What an empty page shows: an icon, a title (else the app's) and a description. */
data class EmptyStateConfiguration(val icon: Drawable? = null, val title: String? = null, val description: String? = null)

/** Whether a next page is loading. */
sealed class PagingState {
    data object Idle : PagingState()

    data object Loading : PagingState()
}

/** The component the feed scrolls to, if any. */
sealed class FocusedComponentState {
    data object None : FocusedComponentState()

    data class Focused(val component: ComponentData<*>) : FocusedComponentState()
}
