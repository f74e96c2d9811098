/*
 * Tracks a lazy list's scrolling for code outside composition. initializeState must run in
 * composition with the current ListScroller. Its effects store the scroller, push
 * scroll-in-progress changes into a subject, and set a direction by comparing each position with
 * the previous one. getState and isScrollInProgress read these shared values.
 */
package cards.compose.lists

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.remember
import cards.compose.scroll.ScrollDirection
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import java.util.concurrent.atomic.AtomicReference

internal class DefaultLazyContainerScrollStateProvider : LazyContainerScrollStateProvider {

    private val direction: AtomicReference<ScrollDirection> = AtomicReference(ScrollDirection.DOWN)
    /**
     * Starts at false, and a BehaviorSubject replays its latest value, so each new subscriber gets
     * a value at once.
     */
    private val scrollInProgress: BehaviorSubject<Boolean> =  BehaviorSubject.createDefault(false)
    private val state: AtomicReference<ListScroller?> =  AtomicReference(null)

    /**
     * This is null until the keyed effect in initializeState has run.
     */
    override fun getState(): ListScroller? {
        return state.get()
    }

    @Composable
    fun initializeState(state: ListScroller) {
        val firstIndex = remember(state) { IntStateHolder(state.firstVisibleItemIndex) }
        val firstOffset = remember(state) { IntStateHolder(state.firstVisibleItemScrollOffset) }
        // shouldScroll also overwrites the holders, so each evaluation compares with the position
        // seen by the one before it.
        val shouldScroll = remember(state) { derivedStateOf { state.shouldScroll(firstIndex, firstOffset) } }

        // This effect restarts only when the result flips: index 3 then 2 gives true and sets UP,
        // then 2 then 4 gives false and sets DOWN.
        LaunchedEffect(shouldScroll.getStateValue()) {
            direction.set(if (shouldScroll.isInProgress()) ScrollDirection.UP else ScrollDirection.DOWN)
        }

        LaunchedEffect(state.isScrollInProgress) {
            scrollInProgress.onNext(state.isScrollInProgress)
        }

        LaunchedEffect(state) {
            this@DefaultLazyContainerScrollStateProvider.state.set(state)
        }
    }

    override fun isScrollInProgress(): Observable<Boolean> {
        // hide() keeps callers from pushing values into the subject.
        return scrollInProgress.hide()
    }

    // Compares the current position with the last one seen and stores the current one for the next call.
    private fun ListScroller.shouldScroll(firstIndex: IntStateHolder, firstOffset: IntStateHolder): Boolean {
        val firstVisibleItemIndex = this.firstVisibleItemIndex
        val firstVisibleItemScrollOffset = this.firstVisibleItemScrollOffset

        // The offset decides only within the same item: index 5 with offset 40 then 10 gives true,
        // and equal positions give false.
        val downScroll: Boolean = if (firstIndex.firstIndex() != firstVisibleItemIndex) {
            firstIndex.firstIndex() > firstVisibleItemIndex
        } else {
            firstOffset.firstOffset() > firstVisibleItemScrollOffset
        }

        firstIndex.setFirstIndex(firstVisibleItemIndex)
        firstOffset.setFirstOffset(firstVisibleItemScrollOffset)

        return downScroll
    }

    private fun IntStateHolder.firstIndex(): Int {
        return get()
    }

    private fun IntStateHolder.setFirstIndex(value: Int) {
        set(value)
    }

    private fun IntStateHolder.firstOffset(): Int {
        return get()
    }

    private fun IntStateHolder.setFirstOffset(value: Int) {
        set(value)
    }

    private fun State<Boolean>.getStateValue(): Boolean {
        return value
    }

    private fun State<Boolean>.isInProgress(): Boolean {
        return getStateValue()
    }

}
