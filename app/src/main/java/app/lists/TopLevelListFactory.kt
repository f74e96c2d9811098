/*
 * Wraps another ListFactory so that each list it draws also sets a shared visibility flag and
 * reports its first display once. List hands rendering to the wrapped factory, replacing the
 * scroll emitter with one that runs the caller's emitter and then updates the visibility holder.
 * While the lifecycle is resumed, that holder becomes true only when the list sits at its top and
 * the first component is a primary or secondary card.
 */
package app.lists

import android.os.Handler
import android.os.Looper
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.remember
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.compose.currentStateAsState
import cards.compose.lists.ListFactory
import cards.compose.lists.ListScrollState
import cards.compose.lists.ListScroller
import cards.compose.lists.isPrimaryCard
import cards.compose.lists.isSecondaryCard
import componentdata.CardComponentData
import components.Components
import java.util.concurrent.atomic.AtomicBoolean
import locals.LocalVisibilityHolder
import com.evtetec.model.prism.GroupStyle

class TopLevelListFactory(
    private val listFactory: ListFactory,
    private val onFullyDisplayed: () -> Unit
) : ListFactory {

    /**
     * Shared by every List call on this instance, so only the first composition to win
     * compareAndSet reports; later lists and recompositions skip the callback.
     */
    private val fullyDisplayedFlag = AtomicBoolean(false)
    private val mainHandler = Handler(Looper.getMainLooper())

    @Composable
    override fun List(
        components: Components,
        groupStyle: GroupStyle,
        spaceBetweenCards: Float?,
        onItemsScrolledSubscriber: ((Int) -> Unit)?,
        sectionIndex: Int,
        scrollToIndexEmitter: @Composable ((ListScrollState) -> Unit)?,
        content: @Composable (Int, CardComponentData) -> Unit
    ) {
        listFactory.List(
            components,
            groupStyle,
            spaceBetweenCards,
            onItemsScrolledSubscriber,
            sectionIndex,
            { state -> renderListWithEffects(scrollToIndexEmitter, components, state) },
            content
        )

        // Reports the first display only once, on the main thread
        LaunchedEffect(Unit) {
            if (fullyDisplayedFlag.compareAndSet(false, true)) {
                // Runs the callback on the main looper ahead of messages already queued there.
                mainHandler.postAtFrontOfQueue { onFullyDisplayed() }
            }
        }
    }

    companion object {
        @Composable
        private fun renderListWithEffects(
            scrollToIndexEmitter: @Composable ((ListScrollState) -> Unit)?,
            model: Components,
            state: ListScrollState
        ) {
            scrollToIndexEmitter?.invoke(state)
            val scroller = state.scroller

            val lifecycleState =
                LocalLifecycleOwner.current.lifecycle.currentStateAsState().value

            // Below RESUMED nothing is written, so the holder keeps whatever value it last had.
            if (lifecycleState.isAtLeast(Lifecycle.State.RESUMED)) {
                val visibilityHolder = LocalVisibilityHolder.current
                // An empty model gives null here, which makes cardCompatible false.
                val focusedComponentData = model.firstOrNull() as CardComponentData?

                val cardCompatible =
                    focusedComponentData?.isPrimaryCard() == true || focusedComponentData?.isSecondaryCard() == true

                // Reading the derived state only changes when the result flips, e.g. scrolling
                // from offset 0 to 40 turns it false once rather than on every pixel.
                val listEmpty = remember { derivedStateOf { isListEmpty(scroller) } }
                LaunchedEffect(cardCompatible, isVisibleState(listEmpty)) {
                    visibilityHolder.visibleState.value = isVisibleState(listEmpty) && cardCompatible
                }
            }
        }

        /**
         * True only at the very top of the list: index 0 with offset 0.
         */
        private fun isListEmpty(scroller: ListScroller): Boolean =
            scroller.firstVisibleItemIndex == 0 && scroller.firstVisibleItemScrollOffset == 0

        private fun isVisibleState(state: State<Boolean>): Boolean = state.value
    }
}
