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

}
