package com.evtetec.prinotia.viewmodel

import android.graphics.drawable.Drawable
import com.evtetec.model.core.FilterItem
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
 * whether a next page is loading, whether the first page reloads under the cards, and the empty state.
 */
data class FeedConfiguration(
    val filters: List<FilterItem> = emptyList(),
    val sorts: List<FilterItem> = emptyList(),
    val selectedFilters: List<FilterItem.FilterOption> = emptyList(),
    val loadState: PagingState = PagingState.Idle,
    val refreshing: Boolean = false,
    val emptyState: EmptyStateConfiguration = EmptyStateConfiguration(),
) {
    /** The options shown with the feed: the offered filters and the chosen ones. */
    val displayOptions: List<FilterItem> get() = filters + selectedFilters

    fun filters(): List<FilterItem> = displayOptions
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
