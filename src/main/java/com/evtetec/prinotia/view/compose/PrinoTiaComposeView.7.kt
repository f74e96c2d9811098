package com.evtetec.prinotia.view.compose

import android.app.Application
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Stable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import com.evtetec.prinotia.overflow.OverflowComponent
import com.evtetec.prinotia.overflow.compose.OverflowMenu
import com.evtetec.prinotia.view.PrinoTiaConfiguration
import com.evtetec.prinotia.view.PrinoTiaIntent
import com.evtetec.prinotia.viewmodel.PrinoTiaItemState
import com.evtetec.prinotia.viewmodel.PrinoTiaViewModel
import com.evtetec.prinotia.viewmodel.PrinoTiaViewState
import com.evtetec.prinotia.viewmodel.Feed
import com.evtetec.prinotia.viewmodel.FeedConfiguration
import com.evtetec.cuento.compose.helper.applyCoreElement
import com.evtetec.cuento.compose.theme.prinotia.PrinoTiaTheme2
import com.evtetec.filterMenu.service.mapToFilterObjects
import com.evtetec.helper.app.StringHelper
import com.evtetec.mvi.relay.RelayInterceptor
import com.evtetec.mvi.view.AndroidComposeMviView
import com.evtetec.prism.card.ComponentData
import com.evtetec.prism.card.ComponentDetail
import com.evtetec.prism.cards.compose.ComponentActionHandler
import com.evtetec.prism.cards.compose.ui.lists.ListScrollState

@Stable
class PrinoTiaComposeView(
    application: Application,
    private val prinoTiaConfiguration: PrinoTiaConfiguration,
    private val componentActionHandler: ComponentActionHandler,
    private val appHelper: StringHelper,
    private val overflowMenuTitle: (ComponentData<*>) -> String,
) : AndroidComposeMviView<PrinoTiaIntent, PrinoTiaViewState>(application),
    RelayInterceptor {

    private var focusState: PrinoTiaViewModel? = null

    private var lastUpdateTime = System.currentTimeMillis()

    @Composable
    private fun ShowOverflowMenu(
        viewStateVariant: PrinoTiaViewState.Variant.Loaded,
        overflowList: List<OverflowComponent> = emptyList(),
        componentData: ComponentData<out ComponentDetail>? = null
    ) {
        // Title order: the per-component title when componentData is given, then the variant
        // title, then an empty string.
        val title = componentData?.let { overflowMenuTitle(it) } ?: (viewStateVariant.title ?: "")
        OverflowMenu(
            appHelper,
            title,
            overflowList,
            { emitIntent(PrinoTiaIntent.OverflowMenuRequested) },
            { }
        )
    }

}
