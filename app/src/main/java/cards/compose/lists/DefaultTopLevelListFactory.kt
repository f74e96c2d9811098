/*
 * Builds the top-level scrolling container for a list of components, choosing a lazy column, a
 * fixed-column lazy grid or a vertical pager from the group style. Each branch creates and
 * remembers its own scroll state, hands a wrapped ListScrollState to the optional
 * scrollStateContent callback, and renders items through the caller's content lambda. Column and
 * grid items also see this container's ListScrollStateProvider appended to
 * LocalLazyContainerScrollStateProviders. The column and grid branches report a whole-number
 * scroll percentage through onState by watching the first visible item index. Nested scrolling
 * uses the connection from LocalNestedScrollConnection, or the View interop connection when the
 * marker value is provided.
 */
package cards.compose.lists

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.calculateEndPadding
import androidx.compose.foundation.layout.calculateStartPadding
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.pager.VerticalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.text.selection.SelectionContainer
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.platform.rememberNestedScrollInteropConnection
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.CollectionInfo
import androidx.compose.ui.semantics.collectionInfo
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTagsAsResourceId

import card.ComponentData
import itemspacing.ItemSpacingConfiguration
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.PersistentList
import modifiers.applyListModifier
import com.evtetec.model.prism.GroupStyle
import theme.LocalHorizontalInset
import theme.LocalTopBarState
import theme.insetPadding

/**
 * All fields are read-only configuration and every piece of scroll state is remembered in the
 * caller's composition, so the class itself holds no per-list state; the full-span lookup and
 * vertical padding provider fall back to default implementations.
 */
internal data class DefaultTopLevelListFactory(
    private val itemSpacingConfiguration: ItemSpacingConfiguration,
    private val contentDecorator: ContentDecorator,
    private val fullSpanListComponentLookup: FullSpanListComponentLookup = DefaultFullSpanListComponentLookup(),
    private val listFactoryConfiguration: ListFactoryConfiguration,
    private val verticalListPaddingProvider: VerticalListPaddingProvider = DefaultListPaddingProvider()
) : TopLevelListFactory {
    /**
     * List and Linear share the column path. index is the initial item for columns and the initial
     * page for the pager, and grids ignore it. spacing is read only for grids, where a null value
     * makes requireNotNull throw IllegalArgumentException.
     */
    @Composable
    override fun List(
        components: ImmutableList<ComponentData>,
        groupStyle: GroupStyle,
        spacing: Float?,
        onState: ((Int) -> Unit)?,
        index: Int,
        scrollStateContent: (@Composable (ListScrollState) -> Unit)?,
        content: @Composable (Int, ComponentData) -> Unit
    ) {
        when (groupStyle) {
            is GroupStyle.List, is GroupStyle.Linear -> verticalList(
                components = components,
                onState = onState,
                initialIndex = index,
                onListState = scrollStateContent,
                content = content
            )
            is GroupStyle.Grid -> gridList(
                components = components,
                spacing = requireNotNull(spacing),
                onState = onState,
                onGridState = scrollStateContent,
                content = content
            )
            is GroupStyle.Pager -> pageList(
                index = index,
                onPagerState = scrollStateContent,
                components = components,
                content = content
            )
        }
    }

    /**
     * Shows one component per full-height page, centred and clipped. Start and end padding come
     * from the page spacing's content padding resolved for the current layout direction, then
     * combined with LocalHorizontalInset through insetPadding. This path never reports progress
     * through onState.
     */
    @Composable
    private fun pageList(
        index: Int,
        onPagerState: (@Composable (ListScrollState) -> Unit)?,
        components: ImmutableList<ComponentData>,
        content: @Composable (Int, ComponentData) -> Unit
    ) {
        val layoutDirection = LocalLayoutDirection.current
        val contentHorizontalPadding =
            itemSpacingConfiguration.pageSpacing().contentPadding
        val userSizedSpacing = LocalHorizontalInset.current
        val startPadding =
            insetPadding(
                contentHorizontalPadding.calculateStartPadding(layoutDirection),
                userSizedSpacing
            )
        val endPadding =
            insetPadding(contentHorizontalPadding.calculateEndPadding(layoutDirection), userSizedSpacing)
        // pageCount is a lambda reading components.size, so the pager follows the current list;
        // initialPage only applies when the remembered state is first created.
        val pagerState = rememberPagerState(initialPage = index, pageCount = { components.size })
        // Remembering the wrapper keyed on pagerState gives the callback the same ListScrollState
        // instance on every recomposition instead of a fresh one.
        onPagerState?.invoke(remember(pagerState) { ListScrollState.Pager(pagerState) })
        // One extra page is composed beyond each side of the viewport, and pages are keyed by
        // component id so page state follows its component if the list reorders.
        VerticalPager(
            state = pagerState,
            modifier = Modifier
            .fillMaxHeight()
            .testTag(
                "verticalViewPager"
            ),
            beyondViewportPageCount = 1,
            key = { page -> components[page].component.id }
        ) { page ->
            Box(
                modifier = Modifier
                .padding(start = startPadding, end = endPadding)
                .fillMaxHeight()
                .clipToBounds()
                .testTag("VerticalPage$page"),
                contentAlignment = Alignment.Center
            ) {
                // page is always a valid index here because pageCount equals components.size.
                content.invoke(
                    page,
                    components[page]
                )
            }
        }
    }

    /**
     * Shows only the displayable components in a LazyColumn that starts at initialIndex,
     * optionally wraps each item for text selection, and passes items through contentDecorator
     * rather than calling content directly.
     */
    @Composable
    private fun verticalList(
        components: ImmutableList<ComponentData>,
        onState: ((Int) -> Unit)?,
        initialIndex: Int,
        onListState: (@Composable (ListScrollState) -> Unit)?,
        content: @Composable (Int, ComponentData) -> Unit
    ) {
        val itemSpacing = itemSpacingConfiguration.listSpacing()
        val listState = rememberLazyListState(initialIndex)
        val listScrollState = remember(listState) { ListScrollState.Column(listState) }
        onListState?.invoke(listScrollState)
        // Created once for the composition; Bind is called with the current column state on every
        // composition.
        val sectionState = remember { ListScrollStateProvider() }
        sectionState.Bind(listScrollState)
        val sectionComponentState =
            remember(components) {
                // Filtering reruns only when components changes, so item indices below refer to
                // positions in this filtered list, not the input list.
                components.filter { isDisplayable(it) }
            }
        // first() throws NoSuchElementException on an empty list, so at least one component is
        // required. It reads the unfiltered list, so the padding depends on the first input
        // component even when isDisplayable drops it.
        val firstComponent = components.first().component

        // Reports one column with one row per displayed item. Rebuilt only when the item count
        // changes.
        val newSemantics = remember(sectionComponentState.size) {
            CollectionInfo(
                rowCount = sectionComponentState.size,
                columnCount = 1
            )
        }
        val paddingValues =
            verticalListPaddingProvider.providePaddingValues(
                firstComponent,
                itemSpacing
            )

        // nestedScroll is applied before the optional list modifier; applyListModifier only runs
        // when both modifier-configuration flags are true, otherwise the chain is used as is.
        val scrollConnection =
            Modifier
            .fillMaxWidth()
            .nestedScroll(nestedScrollConnection())
            .let {
                if (hasFeatureFlags()) {
                    applyListModifier(it, listFactoryConfiguration.modifierConfiguration.parameters)
                } else {
                    it
                }
            }

        LazyColumn(
            modifier = scrollConnection
            .semantics {
                // Lets UI automation tools see the test tags, such as "lazyColumn", as resource
                // ids.
                testTagsAsResourceId = true
                collectionInfo = newSemantics
            }
            .testTag("lazyColumn"),
            state = listState,
            contentPadding = paddingValues
        ) {
            // Stable keys keep each item's state attached to its component across list changes,
            // and the contentType of the runtime class lets compositions be reused only between
            // items of the same class. Each item sees the enclosing providers plus this list's;
            // the cast requires the current local to be a PersistentList, and add returns a new
            // list, leaving the outer value unchanged.
            itemsIndexed(
                items = sectionComponentState,
                key = ::componentKey,
                contentType = { _, sectionComponent -> sectionComponent::class }
            ) { index, sectionComponent ->
                CompositionLocalProvider(
                    LocalLazyContainerScrollStateProviders provides
                        (LocalLazyContainerScrollStateProviders.current
                            as PersistentList<LazyContainerScrollStateProvider>)
                        .add(sectionState)
                ) {
                    // Each item gets its own SelectionContainer, with a Column giving the
                    // decorated content a vertical layout inside it.
                    if (listFactoryConfiguration.isTextSelectionEnabled) {
                        SelectionContainer(Modifier.testTag("selectionContainer")) {
                            Column {
                                // The decorator receives the index within the filtered list and a
                                // plain List copy of that filtered list.
                                contentDecorator.Decorate(
                                    component = sectionComponent,
                                    componentIndex = index,
                                    topLevelComponents = sectionComponentState.toList(),
                                    content = content
                                )
                            }
                        }
                    } else {
                        contentDecorator.Decorate(
                            component = sectionComponent,
                            componentIndex = index,
                            topLevelComponents = sectionComponentState.toList(),
                            content = content
                        )
                    }
                }
            }
        }
        // Called after the LazyColumn; does nothing when onState is null.
        listState.launchedScrollProgress(onState)
    }

    // The marker value asks for the View interop connection instead of a provided one.
    @Composable
    private fun nestedScrollConnection(): NestedScrollConnection =
        if (InteropNestedScrollConnection === LocalNestedScrollConnection.current) {
            // Used when the marker is provided, so the list takes part in nested scrolling with a
            // View-based parent.
            rememberNestedScrollInteropConnection()
        } else {
            LocalNestedScrollConnection.current
        }

    /**
     * Unlike the column path, the grid shows every component without filtering and always starts
     * at the top, since its state takes no initial index. Column count is fixed by the layout
     * configuration, the same spacing is used in both directions, and the top padding is enlarged
     * by the top bar height.
     */
    @Composable
    private fun gridList(
        components: ImmutableList<ComponentData>,
        spacing: Float,
        onState: ((Int) -> Unit)?,
        onGridState: (@Composable (ListScrollState) -> Unit)?,
        content: @Composable (Int, ComponentData) -> Unit
    ) {
        val itemSpacing = itemSpacingConfiguration.gridSpacing()

        val gridState = rememberLazyGridState()
        onGridState?.invoke(remember(gridState) { ListScrollState.Grid(gridState) })
        val sectionState = remember { ListScrollStateProvider() }
        // Bound to a second remembered wrapper: a different instance from the one given to
        // onGridState, though both wrap the same gridState.
        sectionState.Bind(remember(gridState) { ListScrollState.Grid(gridState) })

        // GridCells.Fixed needs a positive count, so count() must return at least 1.
        val columns = GridCells.Fixed(listFactoryConfiguration.layoutConfiguration.count())

        val topLevelPadding =
            adjustGridContentPaddingWithTopBar(itemSpacing.contentPadding)

        val modifier =
            Modifier
            .testTag("lazyVerticalGrid")
            .fillMaxWidth()
            .nestedScroll(nestedScrollConnection())
            .semantics {
                testTagsAsResourceId = true
            }
        LazyVerticalGrid(
            columns = columns,
            modifier = modifier,
            state = gridState,
            contentPadding = topLevelPadding,
            verticalArrangement = Arrangement.spacedBy(itemSpacing.spacing),
            horizontalArrangement = Arrangement.spacedBy(itemSpacing.spacing)
        ) {
            // Each item's width in cells comes from gridItemSpan; idx is the item's position in
            // the unfiltered components list.
            itemsIndexed(
                items = components,
                key = ::componentKey,
                span = { _, component -> gridItemSpan(spacing, component) }
            ) { idx, component ->
                CompositionLocalProvider(
                    LocalLazyContainerScrollStateProviders provides
                        (LocalLazyContainerScrollStateProviders.current
                            as PersistentList<LazyContainerScrollStateProvider>)
                        .add(sectionState)
                ) {
                    content.invoke(idx, component)
                }
            }
        }
        gridState.launchedGridScrollProgress(onState)
    }

    /**
     * Evaluated by the grid for each item; gridSpanCount works out the cell count from the
     * configuration, the requested spacing, the component and the full-span lookup.
     */
    private fun gridItemSpan(spacing: Float, component: ComponentData) =
        GridItemSpan(
            gridSpanCount(
                listFactoryConfiguration,
                spacing,
                component,
                fullSpanListComponentLookup
            )
        )

    /**
     * Adds the current top bar height to the top padding and keeps the other three sides,
     * resolving start and end for the current layout direction. For example, a top padding of 8.dp
     * with a 56.dp bar gives 64.dp. The result is remembered until either the padding or the bar
     * height changes.
     */
    @Composable
    fun adjustGridContentPaddingWithTopBar(original: PaddingValues): PaddingValues {
        val layoutDirection = LocalLayoutDirection.current

        val topAppBarHeight = LocalTopBarState.current.height.value

        return remember(original, topAppBarHeight) {
            PaddingValues(
                start = original.calculateStartPadding(layoutDirection),
                top = original.calculateTopPadding() + topAppBarHeight,
                end = original.calculateEndPadding(layoutDirection),
                bottom = original.calculateBottomPadding()
            )
        }
    }

    /**
     * snapshotFlow emits each time the first visible index changes, and each emission reads the
     * current layout info. rememberUpdatedState lets a new callback take effect without restarting
     * the effect, which is keyed only on this list state. For example, 20 items with 5 visible and
     * the first at index 6 gives 6 * 100 / 15 = 40.
     */
    @Composable
    private fun LazyListState.launchedScrollProgress(onCurrentPage: ((Int) -> Unit)?) {
        if (onCurrentPage != null) {
            val currentOnCurrentPage by rememberUpdatedState(onCurrentPage)
            LaunchedEffect(this) {
                snapshotFlow { firstVisibleItemIndex }.collect {
                    // The emitted value is ignored and the index is read from visibleItemsInfo
                    // instead; it is null when nothing is laid out.
                    val firstVis = layoutInfo.visibleItemsInfo.firstOrNull()?.index
                    currentOnCurrentPage.invoke(
                        calculateProgress(
                            firstItemIndex = firstVis,
                            totalItemsCount = layoutInfo.totalItemsCount,
                            visibleCount = layoutInfo.visibleItemsInfo.size
                        )
                    )
                }
            }
        }
    }

    /**
     * Same reporting as the column version. Here the visible count counts cells across all
     * columns: 30 items with 12 visible and the first visible at index 9 gives 9 * 100 / 18 = 50.
     */
    @Composable
    private fun LazyGridState.launchedGridScrollProgress(onCurrentPage: ((Int) -> Unit)?) {
        if (onCurrentPage != null) {
            val currentOnCurrentPage by rememberUpdatedState(onCurrentPage)
            // Keyed on the grid state.
            LaunchedEffect(this) {
                snapshotFlow { firstVisibleItemIndex }.collect {
                    val firstVis = layoutInfo.visibleItemsInfo.firstOrNull()?.index
                    currentOnCurrentPage.invoke(
                        calculateProgress(
                            firstItemIndex = firstVis,
                            totalItemsCount = layoutInfo.totalItemsCount,
                            visibleCount = layoutInfo.visibleItemsInfo.size
                        )
                    )
                }
            }
        }
    }

    /**
     * A null first index counts as 0, and integer division truncates: first index 5 with 10 items
     * and 4 visible gives 500 / 6 = 83.
     */
    private fun calculateProgress(
        firstItemIndex: Int?,
        totalItemsCount: Int,
        visibleCount: Int
    ) =
        (firstItemIndex ?: 0).let {
            val diff = totalItemsCount - visibleCount
            // When every item fits on screen the difference is zero or negative, so progress is 0
            // instead of dividing by zero.
            if (diff > 0) {
                (it * 100) / diff
            } else {
                0
            }
        }

    /**
     * Both the enabled and the supported flag must be true for the list modifier to be applied.
     */
    private fun hasFeatureFlags() =
        listFactoryConfiguration.modifierConfiguration.isEnabled &&
            listFactoryConfiguration.modifierConfiguration.isSupported
}
