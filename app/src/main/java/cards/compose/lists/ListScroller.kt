/*
 * Puts lazy lists, lazy grids and pagers behind one scroll interface, so callers can jump or
 * animate to an index and read the scroll position without knowing the backing state. Each
 * subclass forwards every call to the state it wraps, and the pager variant maps items to pages.
 * The scroll methods are suspend functions, so they must be called from a coroutine.
 */
package cards.compose.lists

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.foundation.pager.PagerState

/**
 * Being sealed, a when over scrollers covers exactly the three wrappers below.
 */
sealed class ListScroller {

    abstract suspend fun scrollToItem(index: Int, scrollOffset: Int = 0)

    abstract suspend fun animateScrollToItem(index: Int, scrollOffset: Int = 0)

    abstract val firstVisibleItemIndex: Int

    abstract val firstVisibleItemScrollOffset: Int

    abstract val isScrollInProgress: Boolean

    class LazyGridScroller(val gridState: LazyGridState) : ListScroller() {

        override suspend fun scrollToItem(index: Int, scrollOffset: Int) {
            gridState.scrollToItem(index, scrollOffset)
        }

        override suspend fun animateScrollToItem(index: Int, scrollOffset: Int) {
            gridState.animateScrollToItem(index, scrollOffset)
        }

        override val firstVisibleItemIndex: Int
            get() = gridState.firstVisibleItemIndex

        override val firstVisibleItemScrollOffset: Int
            get() = gridState.firstVisibleItemScrollOffset

        override val isScrollInProgress: Boolean
            get() = gridState.isScrollInProgress

        /**
         * Equality follows the wrapped state, so two wrappers around one LazyGridState compare
         * equal and hash alike; another subclass never matches because the safe cast yields null.
         */
        override fun equals(other: Any?): Boolean {
            return this === other ||
                gridState == (other as? LazyGridScroller)?.gridState
        }

        override fun hashCode(): Int {
            return gridState.hashCode()
        }
    }

    class PagerScroller(private val pagerState: PagerState) : ListScroller() {

        // Pages are addressed by index only; scrollOffset is ignored.
        override suspend fun scrollToItem(index: Int, scrollOffset: Int) {
            pagerState.scrollToPage(index)
        }

        override suspend fun animateScrollToItem(index: Int, scrollOffset: Int) {
            pagerState.animateScrollToPage(index)
        }

        /**
         * currentPage is the page nearest the snapped position, so during a swipe it can differ
         * from the leftmost page partly on screen.
         */
        override val firstVisibleItemIndex: Int
            get() = pagerState.currentPage

        /**
         * The pager reports its offset as a fraction of a page, not pixels; toInt truncates toward
         * zero, so 0.4 and -0.3 both give 0.
         */
        override val firstVisibleItemScrollOffset: Int
            get() = pagerState.currentPageOffsetFraction.toInt()

        override val isScrollInProgress: Boolean
            get() = pagerState.isScrollInProgress

        override fun equals(other: Any?): Boolean {
            return this === other ||
                pagerState == (other as? PagerScroller)?.pagerState
        }

        override fun hashCode(): Int {
            return pagerState.hashCode()
        }
    }

    class LazyListScroller(val listState: LazyListState) : ListScroller() {
        /**
         * Delegates straight through, so index and scrollOffset keep LazyListState's meaning of
         * item index and pixel offset.
         */
        override suspend fun scrollToItem(index: Int, scrollOffset: Int) {
            listState.scrollToItem(index, scrollOffset)
        }

        override suspend fun animateScrollToItem(index: Int, scrollOffset: Int) {
            listState.animateScrollToItem(index = index, scrollOffset = scrollOffset)
        }

        override val firstVisibleItemIndex: Int
            get() = listState.firstVisibleItemIndex

        override val firstVisibleItemScrollOffset: Int
            get() = listState.firstVisibleItemScrollOffset

        override val isScrollInProgress: Boolean
            get() = listState.isScrollInProgress

        override fun equals(other: Any?): Boolean {
            return this === other ||
                listState == (other as? LazyListScroller)?.listState
        }

        override fun hashCode(): Int {
            return listState.hashCode()
        }
    }
}
