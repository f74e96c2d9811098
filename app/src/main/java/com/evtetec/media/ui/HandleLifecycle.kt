package com.evtetec.media.ui

import android.app.Activity
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.evtetec.media.ui.buildingblocks.actions.BuildingBlockAction
import com.evtetec.media.ui.buildingblocks.actions.DeactivateReason
import com.evtetec.media.ui.buildingblocks.utils.activity
import com.evtetec.media.ui.buildingblocks.viewmodel.BuildingBlockViewModel

/**
 * Forwards the screen's resume and pause events to the building block view model as Activate and
 * Deactivate actions. The observer is tied to the current lifecycle owner and context, so it is
 * registered again when either changes and removed when the composable leaves composition.
 */
@Composable
internal fun HandleLifecycle(viewModel: BuildingBlockViewModel) {
    val lifecycleOwner: LifecycleOwner = LocalLifecycleOwner.current
    val context = LocalContext.current
    DisposableEffect(lifecycleOwner, context) {
        val observer = LifecycleEventObserver { _, event ->
            when (event) {
                Lifecycle.Event.ON_RESUME -> viewModel.dispatch(BuildingBlockAction.Activate)
                Lifecycle.Event.ON_PAUSE -> {
                    // The context is turned into its Activity only on pause, since the deactivate
                    // reason depends on that activity's state.
                    val activity: Activity = activity(context)
                    viewModel.dispatch(
                        BuildingBlockAction.Deactivate(
                            when {
                                // A configuration change is checked before finishing, so an
                                // activity that is both gets CONFIGURATION_CHANGE; otherwise a
                                // plain pause gets LIFECYCLE.
                                activity.isChangingConfigurations -> DeactivateReason.CONFIGURATION_CHANGE
                                activity.isFinishing -> DeactivateReason.FINISHING
                                else -> DeactivateReason.LIFECYCLE
                            }
                        )
                    )
                }
                else -> Unit
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        // Removing the observer here keeps an old owner from dispatching to this view model once
        // the effect restarts or the composable is disposed.
        onDispose {
            lifecycleOwner.lifecycle.removeObserver(observer)
        }
    }
}
