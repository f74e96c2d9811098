package prinotia.view.practical

import theme.CoreUiAndAlertGroup
import theme.StickyVideoGroup

/**
 * Configuration for the information dialog used in PrinoTia.
 *
 * @property colorScheme Color scheme for the information dialog.
 * @property informationDialogStyle Style for the information dialog.
 */
data class InformationDialog(
    val colorScheme: CoreUiAndAlertGroup,
    val informationDialogStyle: StickyVideoGroup
)
