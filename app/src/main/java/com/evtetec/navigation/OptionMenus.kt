package com.evtetec.navigation

import androidx.fragment.app.Fragment
import com.evtetec.model.core.FilterItem

/** What a screen opens: the feed's filter menu over its [options] (the chosen one marked selected). */
sealed class NavigationArgs {
    data class FilterMenu(val options: List<FilterItem.FilterOption>) : NavigationArgs()
}

/** A screen a fragment shows: the feed's sort or view menu over its [options] (the chosen one marked selected). */
sealed class Destination {
    data class SortMenu(val options: List<FilterItem.FilterOption>) : Destination()

    data class ViewMenu(val options: List<FilterItem.FilterOption>) : Destination()
}

/** Makes the filter menu. */
fun interface FilterMenuFactory {
    fun create(arguments: NavigationArgs.FilterMenu): Fragment
}

/** Makes the fragment of a [Destination]. */
fun interface NavigationController {
    fun fragmentFor(destination: Destination): Fragment
}

/** Makes the view menu. */
fun interface ViewMenuFragmentFactory {
    fun create(destination: Destination.ViewMenu): Fragment
}
