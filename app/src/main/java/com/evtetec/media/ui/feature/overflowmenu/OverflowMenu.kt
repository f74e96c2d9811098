package com.evtetec.media.ui.feature.overflowmenu

import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import com.evtetec.media.ui.buildingblocks.viewmodel.BuildingBlockViewModel
import com.evtetec.media.ui.feature.metadata.OverflowMenuMetadataControl
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.map

/** One choice of the player's overflow menu: its title and the action it hands the view model. */
data class OverflowMenuAction(val title: String, val action: Any)

/** Opens ([open] true) or closes the overflow menu. */
data class ShowOverflowMenu(val open: Boolean)

/** The player's overflow menu: shown while the view model has it open, each choice handed to the view model. */
@Composable
fun OverflowMenu(viewModel: BuildingBlockViewModel, dialogActionList: List<OverflowMenuAction>, metadataControl: OverflowMenuMetadataControl) {
    if (dialogActionList.isEmpty()) return
    val open = remember(viewModel) { viewModel.actions.filterIsInstance<ShowOverflowMenu>().map { it.open } }.collectAsState(false)
    DropdownMenu(expanded = open.value, onDismissRequest = { viewModel.handle(ShowOverflowMenu(false)) }) {
        dialogActionList.forEach { item ->
            DropdownMenuItem(text = { Text(item.title) }, onClick = {
                viewModel.handle(item.action)
                viewModel.handle(ShowOverflowMenu(false))
            })
        }
    }
}
