/*
 * Renders a group of components as an inner list in Jetpack Compose, picking the layout from the
 * group style of the content configuration. The three layouts are a vertical column that can start
 * collapsed behind a show-more button, a horizontally scrolling lazy row, and a grid built from
 * rows of weighted boxes. Spacing comes from the item spacing provider, per-item chrome from the
 * content decorator, and the grid's per-item spans from componentSpan together with the full-span
 * lookup. Every layout draws each item through the caller's content lambda with the item's index,
 * so the caller decides what a component looks like while this class decides where it goes.
 */
package cards.compose.lists

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusGroup
import androidx.compose.foundation.gestures.FlingBehavior
import androidx.compose.foundation.gestures.ScrollableDefaults
import androidx.compose.foundation.gestures.snapping.rememberSnapFlingBehavior
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.window.core.layout.WindowWidthSizeClass
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.semantics.CollectionInfo
import androidx.compose.ui.semantics.collectionInfo
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import com.evtetec.model.prism.GroupStyle
import com.evtetec.model.prism.PrismContentConfiguration
import errors.notSupported
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.PersistentList
import layout.focusableListItem
import layout.indentPadding
import layout.indentSpacing
import layout.rememberChildFocus
import model.ComponentInfoProvider
import modifiers.listContainer
import com.evtetec.velmedex.R
import decoration.ContainerDecoration
import theme.AppTheme
import windowsize.WindowSizeLocal

/**
 * Holds only configuration and collaborators, with no per-list state; what a list must remember is
 * kept inside the composables, so one factory instance can draw many lists.
 */
class DefaultInnerListFactory(
    private val listFactoryConfiguration: ListFactoryConfiguration,
    private val itemSpacingConfigurationProvider: ItemSpacingConfigurationProvider,
    private val contentDecorator: ContainerDecorator,
    private val fullSpanListComponentLookup: FullSpanListComponentLookup = DefaultFullSpanListComponentLookup(),
) : InnerListFactory {

    /**
     * Lets a caller pass one ContainerDecoration instead of a provider; it is wrapped in
     * StaticItemSpacingConfigurationProvider and forwarded to the primary constructor with the
     * other arguments unchanged.
     */
    constructor(
        listFactoryConfiguration: ListFactoryConfiguration,
        itemSpacingConfiguration: ContainerDecoration,
        contentDecorator: ContainerDecorator,
        fullSpanListComponentLookup: FullSpanListComponentLookup = DefaultFullSpanListComponentLookup(),
    ) : this(
        listFactoryConfiguration = listFactoryConfiguration,
        itemSpacingConfigurationProvider = StaticItemSpacingConfigurationProvider(itemSpacingConfiguration),
        contentDecorator = contentDecorator,
        fullSpanListComponentLookup = fullSpanListComponentLookup,
    )

    /**
     * Only the compact width class counts as small; any other value of WindowSizeLocal counts as
     * regular. The result is remembered per size class, so it is recomputed only when that class
     * changes, for example when a window grows from compact to medium.
     */
    @Composable
    private fun isRegularScreen(): Boolean {
        val windowSizeClass = WindowSizeLocal.current
        return remember(windowSizeClass) {
            when (windowSizeClass) {
                WindowWidthSizeClass.COMPACT -> false
                else -> true
            }
        }
    }

    /**
     * List and Linear both go to LinearList, Grid goes to GridList, and Pager is refused. The grid
     * uses the listFactoryConfiguration passed to this call, whereas the horizontal list reads the
     * one given to the constructor.
     */
    @Composable
    override fun List(
        components: ImmutableList<ComponentInfoProvider>,
        prismContentConfiguration: PrismContentConfiguration,
        listFactoryConfiguration: ListFactoryConfiguration,
        tags: List<String>,
        content: @Composable (componentPosition: Int, component: ComponentInfoProvider) -> Unit
    ) {
        // A grid needs an item width: requireNotNull throws IllegalArgumentException when
        // itemWidth or its width is null, so grid content must set one.
        when (prismContentConfiguration.groupStyle) {
            is GroupStyle.List, is GroupStyle.Linear -> LinearList(
                components = components,
                content = prismContentConfiguration,
                containerStyle = tags,
                showComponent = content
            )

            is GroupStyle.Grid -> GridList(
                components = components,
                componentWidth = requireNotNull(prismContentConfiguration.itemWidth?.width).toFloat(),
                listFactoryConfiguration = listFactoryConfiguration,
                fullSpanListComponentLookup = fullSpanListComponentLookup,
                showComponent = content
            )

            is GroupStyle.Pager -> {
                // No pager layout is drawn for inner lists; this branch only hands the message to
                // notSupported.
                notSupported("Pager is not supported for inner lists.")
            }
        }
    }

    @Composable
    private fun LinearList(
        components: ImmutableList<ComponentInfoProvider>,
        content: PrismContentConfiguration,
        containerStyle: List<String>,
        showComponent: @Composable (componentPosition: Int, component: ComponentInfoProvider) -> Unit,
    ) {
        // Vertical items stack in a column that may collapse, while horizontal items scroll in a
        // lazy row whose item width comes from itemWidth, which unlike the grid path may be null
        // here.
        when (content.groupStyle.orientation) {
            GroupStyle.Orientation.VERTICAL -> {
                VerticalList(
                    components = components,
                    containerStyle = containerStyle,
                    showComponent = showComponent
                )
            }

            GroupStyle.Orientation.HORIZONTAL -> {
                HorizontalList(
                    components = components,
                    componentWidth = content.itemWidth?.width,
                    containerStyle = containerStyle,
                    showComponent = showComponent
                )
            }
        }
    }

    /**
     * Draws the first visibleComponents items in a plain Column, not a lazy one, so every shown
     * item is composed at once. Each item is keyed by componentKey of its index and component, so
     * its state stays with it across recompositions.
     */
    @Composable
    private fun ShowComponentList(
        components: ImmutableList<ComponentInfoProvider>,
        visibleComponents: Int,
        showComponent: @Composable (componentPosition: Int, component: ComponentInfoProvider) -> Unit
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .focusGroup(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            components
                .take(visibleComponents)
                .forEachIndexed { index, viewModel ->
                    key(componentKey(index, viewModel.component)) {

                        // Items tagged style:indented are narrowed to the theme's indented width
                        // fraction of the column; all others fill the full width.
                        val isIndented =
                            viewModel.component.data.tags.contains("style:indented")

                        val width =
                            if (isIndented) AppTheme.styles.innerList.indentedWidthFraction else 1.0f

                        var modifier = Modifier.fillMaxWidth(width)

                        // Spacing is added to every item except the final one of the whole list.
                        // The check uses the full list, so while collapsed the last shown item
                        // still gets it. Bottom spacing comes from indentSpacing with the
                        // provider's per-component vertical item spacing as default, and top
                        // padding from indentPadding with zero as default.
                        if (index < components.lastIndex) {
                            modifier = modifier.padding(
                                bottom = indentSpacing(
                                    containerStyle = viewModel.component.data.tags,
                                    defaultSpacingDp = itemSpacingConfigurationProvider
                                        .current(viewModel.component)
                                        .verticalListSpacing()
                                        .itemSpacing
                                ),
                                top = indentPadding(viewModel.component.data.tags, 0.dp)
                            )
                        }

                        // Each item box carries the test tag component, so tests can count shown
                        // items, for example three while a five-item list collapsed at index 2 is
                        // shown.
                        Box(
                            modifier = modifier.testTag("component"),
                            contentAlignment = Alignment.TopStart,
                        ) {
                            // The decorator receives the component, its index and the last index
                            // of the full list, and wraps the caller's content; the two values it
                            // passes to the inner lambda are ignored, and content is drawn with
                            // the outer index and component.
                            contentDecorator.decorate(
                                viewModel.component,
                                index,
                                components.lastIndex
                            ) { _, _ ->
                                showComponent(index, viewModel)
                            }
                        }
                    }
                }
        }
    }

    /**
     * Shows a centered text-and-chevron row that calls onClick when tapped; the interaction source
     * is remembered across recompositions, and with a null indication no ripple or press highlight
     * is drawn.
     */
    @Composable
    fun ColumnScope.ShowMoreButton(onClick: () -> Unit) {
        val interactionSource = remember { MutableInteractionSource() }
        val buttonModifier = Modifier
            .align(Alignment.CenterHorizontally)
            .clickable(
                interactionSource = interactionSource,
                indication = null,
                onClick = { onClick() },
            )

        Row(
            modifier = buttonModifier,
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {
            Text(
                text = stringResource(id = R.string.expandable_node_show_more),
                style = AppTheme.styles.innerList.showMore.textStyle,
                color = AppTheme.colors.text.primary
            )

            // The icon reuses the show-more string as its content description, so screen readers
            // announce the same label as the text.
            Icon(
                imageVector = ImageVector.vectorResource(id = R.drawable.icon_chevron_down_show_more),
                contentDescription = stringResource(id = R.string.expandable_node_show_more),
                modifier = Modifier.padding(4.dp),
                tint = AppTheme.colors.text.primary
            )
        }
    }

    /**
     * Overlays the bottom 80 dp of the enclosing Box with a vertical gradient from the color at
     * 0.049 alpha to the full color, so the last shown items fade into the list background. It is
     * drawn on top because it is composed in the same Box after the items.
     */
    @Composable
    private fun BoxScope.ShowMoreGradient(color: Color) {
        Box(
            modifier = Modifier.Companion
                .align(Alignment.BottomCenter)
                .fillMaxWidth()
                .height(80.dp)
                .background(
                    brush = Brush.verticalGradient(
                        colors = listOf(
                            color.copy(alpha = 0.049f),
                            color
                        ),
                    ),
                )
                .testTag("gradient"),
        )
    }

    /**
     * The first component carrying the show-more tag for the current screen class marks where a
     * collapsed list stops. For example, with five components and the tag on index 2, the
     * collapsed list shows indexes 0 to 2, and tapping show more sets isCollapsed to false and
     * shows all five.
     */
    @Composable
    private fun VerticalList(
        components: ImmutableList<ComponentInfoProvider>,
        containerStyle: List<String>,
        showComponent: @Composable (componentPosition: Int, component: ComponentInfoProvider) -> Unit,
    ) {
        // Compact and regular screens use different tags, so a list can stop at one component on a
        // narrow window and at another on a wider one.
        val showMoreLessTag = when (isRegularScreen()) {
            true -> "behavior:show-more-less-regular"
            else -> "behavior:show-more-less-compact"
        }

        // remember has no keys, so the tagged component is chosen once, from the list and screen
        // class of the first composition.
        val selectedComponent by remember {
            mutableStateOf(components.firstOrNull { it.component.data.tags.contains(showMoreLessTag) })
        }

        // While collapsed, only the components up to the tagged one are shown, with a gradient and a show-more button
        var isCollapsed by rememberSaveable { mutableStateOf(selectedComponent != null) }

        // Padding here comes from the provider's default vertical content padding, asked for with
        // no arguments, unlike the item spacing which is looked up per component.
        Column(
            modifier = Modifier
                .padding(itemSpacingConfigurationProvider.current().verticalListSpacing().contentPadding)
                .testTag("column"),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Box {
                // indexOf plus one turns the tagged component's position into a count that
                // includes it. The null check also covers a restored isCollapsed value: with no
                // tagged component the whole list is shown.
                val componentsToShow = if (isCollapsed && selectedComponent != null) {
                    components.indexOf(selectedComponent) + 1
                } else {
                    components.size
                }

                ShowComponentList(components, componentsToShow, showComponent)

                if (isCollapsed) {
                    ShowMoreGradient(color = listBackgroundColor(containerStyle))
                }
            }

            // The button appears only while collapsed and its click flips the flag to false, so
            // once expanded the list stays expanded and both the button and the gradient
            // disappear. rememberSaveable keeps this choice across configuration changes.
            if (isCollapsed) {
                ShowMoreButton(onClick = { isCollapsed = !isCollapsed })
            }
        }
    }

    /**
     * Lays items out in a LazyRow where each item takes a share of the row's width derived from
     * the column grid. It also registers a scroll-state provider that nested content can reach,
     * and wires focus so that, when enabled, the first item can take it.
     */
    @Composable
    private fun HorizontalList(
        components: ImmutableList<ComponentInfoProvider>,
        componentWidth: Float?,
        containerStyle: List<String>,
        showComponent: @Composable (componentPosition: Int, component: ComponentInfoProvider) -> Unit
    ) {
        // Horizontal spacing is looked up by the container's tags, whereas the vertical list's
        // padding and the grid ask the provider with no arguments.
        val spacingConfiguration =
            itemSpacingConfigurationProvider.current(containerStyle = containerStyle).horizontalListSpacing()
        // Example: if spanFor gives 1 for this width and columnCount is 4, each item fills 0.25 of
        // the row's width.
        val itemSizeFraction =
            listFactoryConfiguration.columns.spanFor(componentWidth) / listFactoryConfiguration.columns.columnCount

        val lazyListState = rememberLazyListState()
        val childFocus = rememberChildFocus()
        val focusModifier = childFocus.modifier
        val focusRequester = childFocus.focusRequester
        // The provider is remembered once for this list and, on every recomposition, is given a
        // scroller over the current LazyListState. The scroller is remembered per state object, so
        // a new one is built only when the state instance changes.
        val lazyContainerScrollStateProvider =
            remember { DefaultLazyContainerScrollStateProvider() }

        lazyContainerScrollStateProvider.initializeState(
            remember(lazyListState) {
                ListScroller.LazyListScroller(lazyListState)
            }
        )

        val contentPadding = spacingConfiguration.contentPadding

        // Semantics reports a collection of one row and one column per component, for example 1 by
        // 6 for six items; the child-focus modifier is appended only when focus is enabled.
        val lazyRowModifierWithPadding = Modifier
            .listContainer()
            .focusGroup()
            .wrapWithFocusableParent(focusModifier)
            .semantics { collectionInfo = CollectionInfo(1, components.size) }
            .testTag("lazyRow")

        LazyRow(
            modifier = lazyRowModifierWithPadding,
            state = lazyListState,
            contentPadding = contentPadding,
            verticalAlignment = Alignment.Top,
            reverseLayout = false,
            horizontalArrangement = Arrangement.spacedBy(spacingConfiguration.itemSpacing),
            flingBehavior = resolveFlingBehavior(lazyListState, containerStyle),
        ) {
            // Items are keyed by componentKey, so scroll position and item state stay with a
            // component when the list changes. Only the item at index 0 gets the focus requester.
            itemsIndexed(
                items = components,
                key = { index, component -> componentKey(index, component.component) },
            ) { index, component ->
                Box(
                    modifier = Modifier
                        .wrapWithFocusableChild(focusRequester, index)
                        .fillParentMaxWidth(itemSizeFraction)
                        .focusableListItem(index),
                    contentAlignment = Alignment.TopStart,
                ) {
                    // Each item sees the enclosing providers plus this row's provider, appended
                    // with add to the list read from the local. Content nested several lists deep
                    // thus gets one provider per enclosing lazy container, outermost first. The
                    // unchecked cast assumes the local currently holds a PersistentList.
                    @Suppress("UNCHECKED_CAST")
                    CompositionLocalProvider(
                        LocalLazyContainerScrollStateProviders provides
                            (LocalLazyContainerScrollStateProviders.current as PersistentList<LazyContainerScrollStateProvider>)
                                .add(lazyContainerScrollStateProvider)
                    ) {
                        showComponent(index, component)
                    }
                }
            }
        }
    }

    /**
     * Lists tagged decoration:snapping settle on an item after a fling through
     * rememberSnapFlingBehavior on the same LazyListState; all others use the default fling
     * behavior.
     */
    @Composable
    private fun resolveFlingBehavior(
        listState: LazyListState,
        containerStyle: List<String>,
    ): FlingBehavior {
        return if (containerStyle.contains("decoration:snapping")) {
            rememberSnapFlingBehavior(lazyListState = listState)
        } else {
            ScrollableDefaults.flingBehavior()
        }
    }

    /**
     * Specifies whether DPad support is enabled. When enabled, the item of 0 index in the list will request focus
     */
    @Composable
    private fun shouldEnableChildFocus(): Boolean {
        // enableFocus false disables the focus requester and the parent focus modifier.
        return listFactoryConfiguration.focusConfiguration.enableFocus
    }

    /**
     * Wraps the [Modifier] with [requester] if focus for current platform is enabled and this is 0 index
     * child in the list
     */
    @Composable
    private fun Modifier.wrapWithFocusableChild(
        requester: FocusRequester,
        position: Int
    ): Modifier {
        return when {
            shouldEnableChildFocus() && position == 0 -> {
                focusRequester(requester)
            }

            else -> this
        }
    }

    /**
     * Wraps the [Modifier] with [otherModifier] if focus for current platform is enabled
     */
    @Composable
    private fun Modifier.wrapWithFocusableParent(otherModifier: Modifier): Modifier {
        return when {
            shouldEnableChildFocus() -> then(otherModifier)
            else -> this
        }
    }

    /**
     * Builds the grid eagerly as a Column of Rows, filling each row left to right until the next
     * item's span would pass columnCount. Item boxes are weighted by their span and fixed-width
     * spacers sit between them, so the boxes share the width left after the spacers in proportion
     * to span.
     */
    @Composable
    private fun GridList(
        components: ImmutableList<ComponentInfoProvider>,
        componentWidth: Float,
        listFactoryConfiguration: ListFactoryConfiguration,
        fullSpanListComponentLookup: FullSpanListComponentLookup,
        showComponent: @Composable (componentPosition: Int, component: ComponentInfoProvider) -> Unit
    ) {
        val spacingConfiguration = itemSpacingConfigurationProvider.current().gridSpacing()
        // fitsPerRow is the number of gaps between same-width items in a full row: with
        // columnCount 4 and spanFor giving 2, two items fit and there is 4 / 2 - 1 = 1 gap. It
        // caps how many horizontal spacers a row gets.
        val fitsPerRow =
            (listFactoryConfiguration.columns.columnCount / listFactoryConfiguration.columns
                .spanFor(componentWidth)).toInt() - 1

        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(spacingConfiguration.contentPadding)
                .testTag("grid"),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // index is shared by both loops: the inner loop advances it as items are placed and
            // breaks on the first item that does not fit, leaving that item to start the next row.
            var index = 0

            while (index < components.size) {

                // Vertical spacing goes only between rows, never above the first one.
                if (index > 0) {
                    Spacer(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(spacingConfiguration.itemSpacing)
                    )
                }

                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentHeight(),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    // rowSpan counts the columns used so far in this row, and spacersRemaining how
                    // many gaps may still be inserted in it.
                    var rowSpan = 0
                    var spacersRemaining = fitsPerRow
                    while (index < components.size) {
                        // The span is computed per item from the configuration, the grid's item
                        // width, the component and the full-span lookup.
                        val itemSpan = componentSpan(
                            listFactoryConfiguration,
                            componentWidth,
                            components[index].component,
                            fullSpanListComponentLookup
                        )
                        val innerRight = rowSpan + itemSpan
                        // An item is placed when its right edge stays within columnCount. With
                        // columnCount 4 and spans of 2, the first item ends at 2 and gets the
                        // single allowed spacer, the second ends at 4 and gets none, and a third
                        // would end at 6, so the loop breaks.
                        if (listFactoryConfiguration.columns.columnCount >= innerRight) {
                            key(componentKey(index, components[index].component)) {
                                Box(
                                    modifier = Modifier
                                        .weight(itemSpan.toFloat()),
                                    contentAlignment = Alignment.TopStart
                                ) {
                                    showComponent(index, components[index])
                                }
                            }

                            index += 1
                            // A spacer follows an item only if the item does not end the row and a
                            // gap is still allowed, so a full row has no trailing spacer at its
                            // right edge.
                            val shouldIncrementSpacersRemaining =
                                innerRight != listFactoryConfiguration.columns.columnCount
                            if (shouldIncrementSpacersRemaining && spacersRemaining > 0) {
                                Spacer(modifier = Modifier.width(spacingConfiguration.itemSpacing))
                                spacersRemaining -= 1
                            }
                            rowSpan = innerRight
                        } else {
                            break
                        }
                    }
                    // A short row, such as a last row holding one span-2 item in a four-column
                    // grid, is padded so its items keep their widths from full rows: unused gaps
                    // are added as fixed spacers, then a spacer weighted by the empty columns,
                    // here 4 - 2 = 2, takes the rest.
                    if (rowSpan < listFactoryConfiguration.columns.columnCount) {
                        while (spacersRemaining > 0) {
                            Spacer(modifier = Modifier.width(spacingConfiguration.itemSpacing))
                            spacersRemaining -= 1
                        }
                        Spacer(
                            modifier = Modifier.weight(
                                (listFactoryConfiguration.columns.columnCount - rowSpan).toFloat()
                            )
                        )
                    }
                }
            }
        }
    }

    /**
     * Equality is by value over the four constructor properties, so factories built from equal
     * collaborators compare equal; hashCode combines the same four with the 31 multiplier, so
     * equal instances hash alike.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DefaultInnerListFactory) return false

        if (listFactoryConfiguration != other.listFactoryConfiguration) return false
        if (itemSpacingConfigurationProvider != other.itemSpacingConfigurationProvider) return false
        if (contentDecorator != other.contentDecorator) return false
        if (fullSpanListComponentLookup != other.fullSpanListComponentLookup) return false

        return true
    }

    override fun hashCode(): Int {
        var result = listFactoryConfiguration.hashCode()
        result = 31 * result + itemSpacingConfigurationProvider.hashCode()
        result = 31 * result + contentDecorator.hashCode()
        result = 31 * result + fullSpanListComponentLookup.hashCode()
        return result
    }

    /**
     * Prints all four properties in the same form a data class would use.
     */
    override fun toString(): String {
        return "DefaultInnerListFactory(listFactoryConfiguration=$listFactoryConfiguration, itemSpacingConfigurationProvider=$itemSpacingConfigurationProvider, contentDecorator=$contentDecorator, fullSpanListComponentLookup=$fullSpanListComponentLookup)"
    }
}
