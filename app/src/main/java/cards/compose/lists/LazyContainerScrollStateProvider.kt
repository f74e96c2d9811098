package cards.compose.lists

import androidx.compose.runtime.Composable
import androidx.compose.runtime.compositionLocalOf
import io.reactivex.Observable
import kotlinx.collections.immutable.persistentListOf

/** The scroll state of a list a component is laid out in, for the content inside it. */
interface LazyContainerScrollStateProvider {
    /** The list's scroller; null until the list has been laid out. */
    fun getState(): ListScroller?

    /** Whether the list is being scrolled now. */
    fun isScrollInProgress(): Observable<Boolean>
}

/**
 * The scroll state providers of the lists around a component, outermost first: each top-level
 * list adds its own for its items.
 */
val LocalLazyContainerScrollStateProviders =
    compositionLocalOf<List<LazyContainerScrollStateProvider>> { persistentListOf() }

/** The scroll state provider of one top-level list, bound to the list's scroll state. */
class ListScrollStateProvider : LazyContainerScrollStateProvider {
    private val provider = DefaultLazyContainerScrollStateProvider()

    @Composable
    fun Bind(state: ListScrollState) {
        provider.initializeState(state.scroller)
    }

    override fun getState(): ListScroller? = provider.getState()

    override fun isScrollInProgress(): Observable<Boolean> = provider.isScrollInProgress()
}

/** An int kept across recompositions (a list's last seen position). */
internal class IntStateHolder(private var value: Int) {
    fun get(): Int = value

    fun set(value: Int) {
        this.value = value
    }
}
