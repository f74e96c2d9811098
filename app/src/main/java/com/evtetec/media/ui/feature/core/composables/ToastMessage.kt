package com.evtetec.media.ui.feature.core.composables

import android.widget.Toast
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.platform.LocalContext
import com.evtetec.media.ui.buildingblocks.viewmodel.BuildingBlockViewModel
import kotlinx.coroutines.flow.filterIsInstance

/** A message the player's view model asks to show. */
data class ToastMessageAction(val message: String)

/** Shows each message the player's view model raises as a toast. */
@Composable
fun ToastMessage(viewModel: BuildingBlockViewModel) {
    val context = LocalContext.current
    LaunchedEffect(viewModel) {
        viewModel.actions.filterIsInstance<ToastMessageAction>().collect {
            Toast.makeText(context, it.message, Toast.LENGTH_SHORT).show()
        }
    }
}
