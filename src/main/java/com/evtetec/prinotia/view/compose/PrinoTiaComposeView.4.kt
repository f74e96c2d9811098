package com.evtetec.prinotia.view.compose

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.AlertDialog
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Stable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.fragment.app.FragmentManager
import com.evtetec.prinotia.data.InformationDialogData
import com.evtetec.prinotia.view.PrinoTiaIntent
import com.evtetec.prinotia.view.PrinoTiaViewCallbacks
import com.evtetec.prinotia.viewmodel.PrinoTiaViewState
import com.evtetec.prinotia.viewmodel.FeedConfiguration
import com.evtetec.cuento.compose.helper.background
import com.evtetec.cuento.compose.theme.CuentoTheme
import com.evtetec.cuento.compose.theme.prinotia.PrinoTiaTheme
import com.evtetec.cuento.compose.theme.prinotia.PrinoTiaTheme2
import com.evtetec.mvi.relay.RelayInterceptor
import com.evtetec.mvi.view.AndroidComposeMviView
import com.evtetec.prism.cards.compose.ComponentActionHandler
import com.evtetec.prism.cards.compose.ui.PrinoTiaLoadingIndicatorCallback

/**
 * Tells Compose this view's public state changes are observable, which lets composables taking it
 * skip recomposition.
 */
@Stable
@Suppress("TooManyFunctions")
class PrinoTiaComposeView(
    private val theme: PrinoTiaTheme,
    private val customTheme: CuentoTheme,
    private val actionHandler: ComponentActionHandler,
    private val customComponentActionHandler: PrinoTiaViewCallbacks,
    private val fragmentManager: FragmentManager,
    private val loadingIndicator: PrinoTiaLoadingIndicatorCallback
) : AndroidComposeMviView<PrinoTiaIntent, PrinoTiaViewState>(), RelayInterceptor {

    private lateinit var currentViewState: PrinoTiaViewState

    // Timestamp of the most recently rendered loaded state.
    private var lastUpdateTime: Long = 0L

    @Composable
    private fun RenderInformationDialog(informationDialog: InformationDialogData) {
        AlertDialog(
            modifier = Modifier.testTag("TAG_INFORMATION_DIALOG"),
            onDismissRequest = remember(this) {
                { sendIntent(PrinoTiaIntent.DismissInformationDialog) }
            },
            confirmButton = { informationDialogConfirmButton(data = informationDialog, viewCallbacks = this) },
            text = { informationDialogText(data = informationDialog) },
            backgroundColor = PrinoTiaTheme2.colors.background.color
        )
    }

}
