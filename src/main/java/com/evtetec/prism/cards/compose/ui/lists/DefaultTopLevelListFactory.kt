/*
 * Renders a top-level list of components either as a single-column lazy list or as a fixed-column
 * lazy grid, depending on the group style passed to List. Both paths are set up the same way.
 * Spacing comes from the item spacing configuration, and scroll state is created, remembered and
 * optionally handed to onState as a ListScrollState. Nested scrolling goes through one shared
 * connection helper, and an optional effect reports scroll progress as a percentage. Grid cells
 * get their column span from the layout configuration, while list rows are wrapped by the content
 * decorator, and the list's top padding also depends on its first component.
 */
package com.evtetec.prism.cards.compose.ui.lists

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.calculateEndPadding
import androidx.compose.foundation.layout.calculateStartPadding
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.Stable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.platform.rememberNestedScrollInteropConnection
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.compose.ui.unit.dp

import com.evtetec.cuento.compose.prism.ItemSpacingConfiguration
import com.evtetec.model.prism.GroupStyle
import com.evtetec.prism.card.ComponentData
import com.evtetec.prism.card.ComponentDetail
import com.evtetec.prism.cards.compose.helper.topPadding
import com.evtetec.prism.cards.ui.layoutmanager.LayoutConfiguration

import kotlinx.collections.immutable.ImmutableList

/**
 * As a data class, two factories are equal when all four constructor values are equal. The
 * optional predicate, when set and true for the first list component, removes the list's top
 * content padding.
 */
@Stable
data class DefaultTopLevelListFactory(
    private val layoutConfiguration: LayoutConfiguration,
    private val itemSpacingConfiguration: ItemSpacingConfiguration,
    private val contentDecorator: ListContentDecorator,
    private val overrideContentPaddingConfiguration: ((ComponentDetail) -> Boolean)? = null
) : ListFactory {

    /**
     * The column count is fixed by the layout configuration, and each cell spans as many columns
     * as gridSpan returns for contentCellCount and that component. Cells are passed to content
     * undecorated, unlike the rows in VerticalList.
     */
    @Suppress("LongMethod")
    @Composable
    private fun GridList(
        components: ImmutableList<ComponentData<out ComponentDetail>>,
        contentCellCount: Float,
        onScrollProgress: ((progressPercentage: Int) -> Unit)?,
        onState: (@Composable (ListScrollState) -> Unit)?,
        content: @Composable (index: Int, data: ComponentData<out ComponentDetail>) -> Unit
    ) {
        // Grid spacing supplies both the outer content padding and the same gap between rows and
        // between columns.
        val itemSpacing = itemSpacingConfiguration.gridSpacing()
        val state = rememberLazyGridState()
        // The wrapper is remembered per grid state, so onState gets the same object on every
        // recomposition until the state itself changes.
        onState?.let { callback ->
            val scrollState = remember(state) { ListScrollState.GridScrollState(state) }
            callback(scrollState)
        }

        LazyVerticalGrid(
            columns = GridCells.Fixed(layoutConfiguration.columnCount()),
            modifier = Modifier
                .testTag("lazyVerticalGrid")
                .fillMaxWidth()
                .nestedScroll(nestedScrollConnection())
                .semantics(false) {
                    // Exposes the test tag as a resource id so view-based UI test tools can find
                    // the grid. The semantics are not merged.
                    testTagsAsResourceId = true
                },
            state = state,
            contentPadding = itemSpacing.paddingValues(),
            reverseLayout = false,
            verticalArrangement = Arrangement.spacedBy(itemSpacing.spacing()),
            horizontalArrangement = Arrangement.spacedBy(itemSpacing.spacing())
        ) {
            // Items are keyed by componentKey, so Compose keeps each cell's state with its
            // component when the list changes order.
            itemsIndexed(
                items = components,
                key = ::componentKey,
                span = { _, component ->
                    GridItemSpan(
                        layoutConfiguration.gridSpan(
                            contentCellCount,
                            component
                        )
                    )
                }
            ) { index, component ->
                content(index, component)
            }
        }

        // Does nothing when onScrollProgress is null.
        LaunchedScrollProgressEffect(state, onScrollProgress)
    }

    /**
     * Reports progress for a LazyColumn. The grid overload below repeats the same steps for a
     * LazyGridState.
     */
    @Composable
    private fun LaunchedScrollProgressEffect(
        listState: LazyListState,
        onScrollProgress: ((progressPercentage: Int) -> Unit)?
    ) {
        onScrollProgress?.let {
            // rememberUpdatedState lets a new callback take effect without restarting the
            // collector, which is keyed only on the list state.
            val currentOnScrollProgress by rememberUpdatedState(it)
            LaunchedEffect(key1 = listState) {
                // Only changes of the first visible index emit, so scrolling by pixels within one
                // item reports nothing. Layout info is read fresh at each emission.
                snapshotFlow { listState.firstVisibleItemIndex }.collect {
                    val firstVisible = listState.layoutInfo.visibleItemsInfo.firstOrNull()

                    val percent = scrollProgressPercent(
                        indexOfFirstVisibleIItem = firstVisible?.index,
                        totalItemsCount = listState.layoutInfo.totalItemsCount,
                        visibleItemsCount = listState.layoutInfo.visibleItemsInfo.size
                    )

                    currentOnScrollProgress(percent)
                }
            }
        }
    }

    /**
     * Same steps as the list overload, applied to a grid's state. Here indices and counts refer to
     * cells, not rows.
     */
    @Composable
    private fun LaunchedScrollProgressEffect(
        gridState: LazyGridState,
        onScrollProgress: ((progressPercentage: Int) -> Unit)?
    ) {
        onScrollProgress?.let {
            val currentOnScrollProgress by rememberUpdatedState(it)
            LaunchedEffect(key1 = gridState) {
                snapshotFlow { gridState.firstVisibleItemIndex }.collect {
                    val firstVisible = gridState.layoutInfo.visibleItemsInfo.firstOrNull()

                    val percent = scrollProgressPercent(
                        indexOfFirstVisibleIItem = firstVisible?.index,
                        totalItemsCount = gridState.layoutInfo.totalItemsCount,
                        visibleItemsCount = gridState.layoutInfo.visibleItemsInfo.size
                    )

                    currentOnScrollProgress(percent)
                }
            }
        }
    }

    /**
     * Lays out one component per row. Each row goes through the content decorator, which also
     * receives the full component list as a plain List built anew for every row.
     */
    @Composable
    private fun VerticalList(
        components: ImmutableList<ComponentData<out ComponentDetail>>,
        onScrollProgress: ((progressPercentage: Int) -> Unit)?,
        onState: (@Composable (ListScrollState) -> Unit)?,
        content: @Composable (index: Int, data: ComponentData<out ComponentDetail>) -> Unit
    ) {
        // Vertical spacing here feeds only the content padding, not any gap between rows.
        val itemSpacing = itemSpacingConfiguration.verticalSpacing()
        val listState = rememberLazyListState()
        onState?.also { invoke ->
            val scrollState = remember(listState) { ListScrollState.ColumnScrollState(listState) }
            invoke(scrollState)
        }
        // With no components the spacing defaults apply. Otherwise the top padding follows the
        // first component's spacing.
        val contentPadding: PaddingValues = components.firstOrNull()?.detail()
            ?.contentPadding(itemSpacing = itemSpacing) ?: itemSpacing.paddingValues()

        LazyColumn(
            modifier = Modifier
                .testTag("lazyColumn")
                .fillMaxWidth()
                .nestedScroll(nestedScrollConnection())
                .semantics(false) {
                    testTagsAsResourceId = true
                },
            state = listState,
            contentPadding = contentPadding,
            reverseLayout = false
        ) {
            // Unlike the grid, no vertical arrangement is set, so any gap between rows has to come
            // from the decorator or the content.
            itemsIndexed(
                items = components,
                key = ::componentKey
            ) { index: Int, component ->
                contentDecorator.decorate(
                    data = component,
                    index = index,
                    components = components.toList(),
                    content = content
                )
            }
        }

        LaunchedScrollProgressEffect(listState, onScrollProgress)
    }

    /**
     * Start, end and bottom always come from the spacing defaults, with start and end resolved for
     * the current layout direction. Top is 0 dp when the override predicate returns true for this
     * detail. Otherwise spacing().topPadding decides the top, using the default top padding as its
     * fallback.
     */
    @Suppress("MagicNumber")
    @Composable
    private fun ComponentDetail.contentPadding(itemSpacing: ItemSpacingConfiguration.SpacingValues): PaddingValues =
        if (overrideContentPaddingConfiguration?.invoke(this) == true) {
            PaddingValues(
                start = itemSpacing.paddingValues()
                    .calculateStartPadding(LocalLayoutDirection.current),
                top = 0.dp,
                end = itemSpacing.paddingValues().calculateEndPadding(LocalLayoutDirection.current),
                bottom = itemSpacing.paddingValues().calculateBottomPadding()
            )
        } else {
            PaddingValues(
                start = itemSpacing.paddingValues()
                    .calculateStartPadding(LocalLayoutDirection.current),
                top = spacing().topPadding(
                    default = itemSpacing.paddingValues().calculateTopPadding()
                ),
                end = itemSpacing.paddingValues().calculateEndPadding(LocalLayoutDirection.current),
                bottom = itemSpacing.paddingValues().calculateBottomPadding()
            )
        }

    /**
     * Uses the connection provided through LocalNestedScrollConnection, except when that value is
     * InteropFlags. In that case a remembered interop connection lets the lazy layout take part in
     * nested scrolling with surrounding Android views.
     */
    @Composable
    private fun nestedScrollConnection(): NestedScrollConnection {
        return when (LocalNestedScrollConnection.current) {
            InteropFlags -> rememberNestedScrollInteropConnection()
            else -> LocalNestedScrollConnection.current
        }
    }

    /**
     * Maps the first visible index onto 0 to 100 of the scrollable range using integer division.
     * Example: 20 items with 5 visible gives a max of 15, so a first visible index of 6 yields 6 *
     * 100 / 15 = 40, and index 15 yields 100.
     */
    private fun scrollProgressPercent(
        indexOfFirstVisibleIItem: Int?,
        totalItemsCount: Int,
        visibleItemsCount: Int
    ): Int {
        // With nothing visible, the first index counts as 0.
        val firstVisibleIndex = indexOfFirstVisibleIItem ?: 0
        val maxScrollableIndex = totalItemsCount - visibleItemsCount
        // When everything fits on screen (max is 0 or less), progress is 0, which also avoids
        // dividing by zero.
        val percent: Int = if (maxScrollableIndex > 0) {
            (firstVisibleIndex * 100 / maxScrollableIndex)
        } else {
            0
        }
        return percent
    }

    /**
     * Dispatches on the group style. List draws a vertical list, and Grid draws a grid and
     * requires contentCellCount, throwing IllegalArgumentException if it is null. Any other style
     * draws nothing.
     */
    @Composable
    override fun List(
        components: ImmutableList<ComponentData<out ComponentDetail>>,
        groupStyle: GroupStyle,
        contentCellCount: Float?,
        onScrollProgress: ((progressPercentage: Int) -> Unit)?,
        onState: (@Composable (ListScrollState) -> Unit)?,
        content: @Composable (index: Int, data: ComponentData<out ComponentDetail>) -> Unit
    ) {
        when (groupStyle) {
            is GroupStyle.List -> VerticalList(components, onScrollProgress, onState, content)
            is GroupStyle.Grid -> GridList(
                components,
                requireNotNull(contentCellCount),
                onScrollProgress,
                onState,
                content
            )

            else -> {}
        }
    }
}
