package com.evtetec.prinotia.view.compose

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.Stable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.lifecycle.Lifecycle
import com.evtetec.prinotia.view.PrinoTiaIntent
import com.evtetec.prinotia.viewmodel.PrinoTiaSection
import com.evtetec.prinotia.viewmodel.PrinoTiaViewState
import com.evtetec.prinotia.viewmodel.FeedConfiguration
import com.evtetec.prinotia.viewmodel.FocusedComponentState
import com.evtetec.prinotia.viewmodel.OverflowMenuState
import com.evtetec.prinotia.viewmodel.PagingState
import com.evtetec.prinotia.viewmodel.componentFor
import com.evtetec.cuento.compose.theme.prinotia.PrinoTiaTheme
import com.evtetec.model.prism.PrismContentConfiguration
import com.evtetec.mvi.relay.RelayInterceptor
import com.evtetec.mvi.view.AndroidComposeMviView
import com.evtetec.prism.card.ComponentData
import com.evtetec.prism.card.ComponentDetail
import com.evtetec.prism.cards.compose.ui.lists.DefaultLazyContainerScrollStateProvider
import com.evtetec.prism.cards.compose.ui.lists.ListFactory
import com.evtetec.prism.cards.compose.ui.lists.ListScrollState
import com.evtetec.widget.error.ErrorView
import io.reactivex.subjects.PublishSubject
import kotlinx.collections.immutable.toImmutableList

/**
 * View that hosts either the rendering of a feed, the no-content state, or the error state.
 */
@Stable
class PrinoTiaComposeView(
    private val theme: PrinoTiaTheme,

    /** List/Carousel Factory */
    private val lazyContainer: ListFactory,

    /** Configuration options used to render carousels */
    private val prismContentConfiguration: PrismContentConfiguration,

    /** Tracks the scroll state of a carousel */
    private val scrollStateProvider: DefaultLazyContainerScrollStateProvider?,

    private val lifecycle: Lifecycle,

    /** Trigger to load more content when the user scrolls to the end of the current page */
    private val loadTrigger: IntTrigger,

    private val pager: Pager,

    /** Used to indicate any errors with the experience */
    private val errorSubject: PublishSubject<ErrorView.Event>,
) : AndroidComposeMviView<PrinoTiaIntent, PrinoTiaViewState>(), RelayInterceptor {

    /** Last overflow menu state that was rendered */
    private var focusState: OverflowMenuState? = null

    /**
     * Renders the non-empty feed
     */
    @Composable
    private fun RenderNonEmptyFeed(
        feed: PrinoTiaSection.Feed,
        configuration: FeedConfiguration,
        focusedComponent: FocusedComponentState
    ) {
        initFeedScrollProgress()
        // Keeps the latest item count readable from the remembered lambda. Without this, it would
        // keep the count from the first composition and miss the new last index after a page is
        // appended.
        val latestItemCount by rememberUpdatedState(feed.items().size)
        val latestConfiguration by rememberUpdatedState(configuration)

        // The lambda is remembered without keys so the lazy list gets the same item content on
        // every recomposition. It reads the count and configuration through the updated-state
        // values above, so it never sees stale ones.
        val itemContent = remember {
            @Composable { index: Int, component: ComponentData<out ComponentDetail> ->
                cardHelper.Render(component)

                // SideEffect runs only after the item composes successfully. For a 20-item feed,
                // composing index 19 while not loading fires the trigger.
                SideEffect {
                    // Ask for the next page once the last item of the feed is shown
                    if (index == latestItemCount - 1 && latestConfiguration.loadState !is PagingState.Loading) {
                        // The index passed is always the last position, which is item count minus
                        // one.
                        loadTrigger.trigger(index)
                    }
                }
            }
        }

        // The immutable copy is rebuilt only when the items list changes by equality, not on every
        // recomposition.
        lazyContainer.lazyList(
            items = remember(feed.items()) { feed.items().toImmutableList() },
            groupStyle = prismContentConfiguration.groupStyle(),
            itemWidth = prismContentConfiguration.itemWidth()?.value,
            onScrollProgress = ::onScrollProgress,
            content = { state: ListScrollState ->
                scrollStateProvider?.RegisterScrollState(state)
                renderListItems(state)
                renderListState(state)
                renderFeedItems(state, feed, focusedComponent)
            },
            itemContent = itemContent
        )
    }

    /** Renders the action items relevant to the current context */
    @Composable
    private fun RenderOverflowMenu(viewStateVariant: PrinoTiaViewState.Loaded.Variant) {
        // Skip when this exact overflow state has already been rendered
        if (viewStateVariant.overflowMenuState() === focusState) return
        // Stored before rendering, so a later recomposition with the same instance returns early.
        // The check uses identity, so an equal but new instance renders again.
        focusState = viewStateVariant.overflowMenuState()

        val content = when (val currentFocus = viewStateVariant.overflowMenuState()) {
            is OverflowMenuState.Single -> ShowOverflowMenu(viewStateVariant, listOf(), componentFor(viewStateVariant, currentFocus.componentId()))
            is OverflowMenuState.Multiple -> ShowOverflowMenu(viewStateVariant,
                    currentFocus.overflowComponents(),
                    componentFor(viewStateVariant, currentFocus.componentId()))
            is OverflowMenuState.Empty -> Unit
            else -> Unit
        }

        return content
    }

    /**
     * Renders a loading indicator box aligned to bottom center
     */
    @Composable
    private fun RenderPagingLoadingIndicator(configuration: FeedConfiguration) {
        // This uses the same Loading check that stops the trigger above, so no next page is
        // requested while this indicator shows.
        if (configuration.loadState is PagingState.Loading) {
            PagingIndicatorBox(
                    contentAlignment = Alignment.BottomCenter,
                    modifier = Modifier
                            .fillMaxSize()
                            .testTag("feedPagingLoadingIndicatorBox"))
        }
    }
}
