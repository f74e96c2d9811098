package cards.compose.lists

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.foundation.pager.PagerState

/** The scroll state of a top-level list, whichever container lays it out. */
sealed class ListScrollState {
    /** Scrolls and reads the position through one type. */
    abstract val scroller: ListScroller

    data class Column(val listState: LazyListState) : ListScrollState() {
        override val scroller: ListScroller get() = ListScroller.LazyListScroller(listState)
    }

    data class Grid(val gridState: LazyGridState) : ListScrollState() {
        override val scroller: ListScroller get() = ListScroller.LazyGridScroller(gridState)
    }

    data class Pager(val pagerState: PagerState) : ListScrollState() {
        override val scroller: ListScroller get() = ListScroller.PagerScroller(pagerState)
    }
}
