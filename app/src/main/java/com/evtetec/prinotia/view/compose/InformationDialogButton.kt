/*
 * Renders the information dialog's button, labelled with the dialog data's button text; a click
 * sends an InformationDialogAction intent carrying that same dialog data to the view.
 */
package com.evtetec.prinotia.view.compose

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import com.evtetec.prinotia.data.InformationDialogData
import com.evtetec.prinotia.view.PrinoTiaIntent
import com.evtetec.cuento.compose.components.CuentoButton
import com.evtetec.cuento.compose.components.CuentoButtonConfig

@Composable
internal fun InformationDialogButton(view: PrinoTiaComposeView, informationDialog: InformationDialogData) {
    // A fixed test tag lets UI tests find this button apart from the dialog text.
    val tag = "TAG_INFORMATION_DIALOG_BUTTON"
    val modifier: Modifier = Modifier.testTag(tag)
    CuentoButton(
        modifier = modifier,
        config = CuentoButtonConfig.Text(informationDialog.buttonText()),
        onClick = {
            view.sendIntent(PrinoTiaIntent.InformationDialogAction(informationDialog))
        }
    )
}
