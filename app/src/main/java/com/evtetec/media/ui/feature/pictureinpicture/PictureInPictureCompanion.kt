/*
 * Links the player's picture-in-picture state to the host activity from inside a composable. Each
 * change of isPiP reruns a DisposableEffect. In PiP, it force-hides the player's visible parts,
 * registers one receiver that forwards remote actions to the view model, and keeps the PiP
 * window's button matched to playback status. Outside PiP, it waits for an
 * EnterPictureInPictureAction and calls onEnterPip. Disposal cancels the collector and unregisters
 * the receiver, so each run starts with no receiver held.
 */
package com.evtetec.media.ui.feature.pictureinpicture

import android.app.Activity
import android.os.Build
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.platform.LocalContext
import com.evtetec.extensions.PictureInPictureParamsBuilder
import com.evtetec.media.player.common.event.PlaybackStatus
import com.evtetec.media.ui.buildingblocks.utils.toActivity
import com.evtetec.media.ui.buildingblocks.viewmodel.BuildingBlockViewModel
import com.evtetec.media.ui.feature.core.visibility.VisibilityAction
import com.evtetec.media.ui.feature.core.visibility.VisibilityState
import com.evtetec.media.ui.feature.pictureinpicture.extensions.updatePictureInPictureParams
import com.evtetec.media.ui.feature.pictureinpicture.receiver.PictureInPictureAction
import com.evtetec.media.ui.feature.pictureinpicture.receiver.PictureInPictureReceiver
import com.evtetec.media.ui.feature.pictureinpicture.receiver.PictureInPictureReceivers
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

@Composable
fun PictureInPictureCompanion(
    isPiP: Boolean,
    playerViewModel: BuildingBlockViewModel,
    tracker: PictureInPictureTracker,
    onEnterPip: () -> Unit
) {
    // Kept across recompositions. A null action means no receiver is currently registered.
    val currentReceiver = remember { mutableStateOf(PictureInPictureReceiverHolder(null)) }
    val scope = rememberCoroutineScope()
    val context = LocalContext.current

    DisposableEffect(isPiP) {
        val activity = context.toActivity()
        // Outside PiP the "PiP" visibility entry is sent with a null state rather than FORCE_HIDE.
        playerViewModel.handle(VisibilityAction("PiP", if (isPiP) VisibilityState.FORCE_HIDE else null))

        val job = if (isPiP) {
            // The receiver for the PiP remote actions is registered only once
            if (currentReceiver.value.action == null) {
                val receiver = PictureInPictureReceiver(playerViewModel::handle)
                PictureInPictureReceivers.register(receiver, activity)
                currentReceiver.value = PictureInPictureReceiverHolder(receiver)
            }
            // Collects every view-state emission. Statuses other than playing or paused leave the
            // current button unchanged.
            scope.launch {
                playerViewModel.viewState
                    .map { it.playerState.playbackStatus }
                    .collect { status -> updatePictureInPictureActions(activity, status) }
            }
        } else {
            scope.launch {
                playerViewModel.actions
                    .filterIsInstance<EnterPictureInPictureAction>()
                    .collect { onEnterPip() }
            }
        }
        // Reports the mode change to the tracker on every effect run, including the first
        // composition.
        tracker.onPictureInPictureModeChanged(isPiP)

        onDispose {
            job.cancel()
            activity.unregisterPictureInReceiverIfNotNull(currentReceiver.value.action)
            // Resetting the holder to null lets the next PiP entry register a fresh receiver.
            // Without it, the null check above would skip registration after this unregister.
            currentReceiver.value = PictureInPictureReceiverHolder(null)
        }
    }
}

/**
 * Shows the opposite of the current status: PLAYING offers PAUSE, PAUSED offers PLAY, and any
 * other status returns before touching the params.
 */
private fun updatePictureInPictureActions(activity: Activity, status: PlaybackStatus) {
    val action = when (status) {
        PlaybackStatus.PLAYING -> PictureInPictureAction.PAUSE
        PlaybackStatus.PAUSED -> PictureInPictureAction.PLAY
        else -> return
    }

    // Remote actions and PiP params need API 26 (O), so older devices skip the update.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        val remotePictureInPictureAction = listOf(PictureInPictureReceivers.createRemoteAction(action, activity))
        activity.updatePictureInPictureParams {
            PictureInPictureParamsBuilder.create().setActions(remotePictureInPictureAction).build()
        }
    }
}
