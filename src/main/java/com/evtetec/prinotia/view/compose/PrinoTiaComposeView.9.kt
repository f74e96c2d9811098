package com.evtetec.prinotia.view.compose

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Stable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.unit.dp
import androidx.core.graphics.drawable.toBitmap
import androidx.fragment.app.FragmentManager
import com.evtetec.prinotia.data.PrinoTiaPageRequestParameters
import com.evtetec.prinotia.view.PrinoTiaConfiguration
import com.evtetec.prinotia.view.PrinoTiaIntent
import com.evtetec.prinotia.view.createFeedRequest
import com.evtetec.prinotia.viewmodel.PrinoTiaItemState
import com.evtetec.prinotia.viewmodel.PrinoTiaViewModel
import com.evtetec.prinotia.viewmodel.PrinoTiaViewState
import com.evtetec.prinotia.PrinoTiaDrawables
import com.evtetec.prinotia.PrinoTiaStrings
import com.evtetec.cuento.compose.components.CuentoButton
import com.evtetec.cuento.compose.components.CuentoButtonConfig
import com.evtetec.cuento.compose.components.CuentoText
import com.evtetec.cuento.compose.components.CuentoTextConfig
import com.evtetec.cuento.compose.theme.prinotia.PrinoTiaTheme
import com.evtetec.cuento.compose.theme.prinotia.CuentoFeedTheme
import com.evtetec.extension.safeCast
import com.evtetec.mvi.relay.RelayInterceptor
import com.evtetec.mvi.view.AndroidComposeMviView
import com.evtetec.navigation.NavigationController
import com.evtetec.prism.cards.compose.ui.lists.DefaultLazyContainerScrollStateProvider

@Stable
class PrinoTiaComposeView(
    private val theme: PrinoTiaTheme,
    private val configuration: PrinoTiaConfiguration,
    private val scrollStateProvider: DefaultLazyContainerScrollStateProvider,
    private val fragmentManager: FragmentManager,
    private val navigator: NavigationController
) : AndroidComposeMviView<PrinoTiaIntent, PrinoTiaViewState>(), RelayInterceptor {

    private var viewModel: PrinoTiaViewModel? = null

    @Composable
    fun renderNewUpdatesPill() {
        val pillColors = CuentoFeedTheme.colors.newUpdatesPill

        // Requests the first page of the loaded feed again so the new updates are shown.
        val onClick = remember(this) {
            {
                // The lambda is remembered once per view, so it reads currentViewState when
                // clicked, not when composed. A click does nothing unless the status is Loaded and
                // its item state is a Feed. The request reuses the current page token and feed
                // content, and passes the page's metadata components.
                currentViewState.status.safeCast(PrinoTiaViewState.Status.Loaded::class)
                    ?.itemState?.safeCast(PrinoTiaItemState.Feed::class)?.let { feedItem ->
                        sendIntent(
                            PrinoTiaIntent.ShowNewUpdates(
                                currentViewState.createFeedRequest(
                                    PrinoTiaPageRequestParameters.InitialPageRequest(currentViewState.pageInfo.pageToken),
                                    feedItem.content
                                ),
                                currentViewState.pageInfo.metadata.components,
                                false
                            )
                        )
                    }
            }
        }

        // Centers the pill horizontally, 24dp below the top of its row.
        Row(modifier = Modifier.fillMaxWidth().padding(top = 24.dp), horizontalArrangement = Arrangement.Center, verticalAlignment = Alignment.Top) {
            CuentoButton(
                modifier = Modifier.testTag("newUpdatesPill"),
                contentPadding = PaddingValues(horizontal = 8.dp, vertical = 4.dp),
                colors = ButtonDefaults.buttonColors(containerColor = pillColors.button.container, contentColor = pillColors.button.content),
                config = CuentoButtonConfig.Icon(
                    icon = ImageVector.vectorResource(id = PrinoTiaDrawables.newUpdatesIcon),
                    contentDescription = CuentoTextConfig(
                        text = stringResource(PrinoTiaStrings.newUpdates), textStyle = CuentoFeedTheme.typography.newUpdatesPill.button.label
                    )
                ),
                onClick = onClick
            )
        }
    }

}
