/*
 * Shows the information dialog's message as Material 3 text in the theme's text colour.
 */
package com.evtetec.prinotia.view.compose

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import com.evtetec.prinotia.data.InformationDialogData
import com.evtetec.cuento.compose.theme.prinotia.PrinoTiaTheme

@Composable
internal fun InformationDialogText(informationDialog: InformationDialogData) {
    // This tag differs from the button's tag, so tests can tell the two apart.
    val tag = "TAG_INFORMATION_DIALOG_TEXT"
    val modifier: Modifier = Modifier.testTag(tag)
    Text(
        text = informationDialog.message(),
        modifier = modifier,
        color = PrinoTiaTheme.colors.text
    )
}
