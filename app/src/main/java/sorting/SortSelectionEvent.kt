package sorting

data class SortOption(val title: String)

data class SortSelection(val sortOption: SortOption)

/** A sort option was chosen from a sort menu. */
data class SortSelectionEvent(val selection: SortSelection)
