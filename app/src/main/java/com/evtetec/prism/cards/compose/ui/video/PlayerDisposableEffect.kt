/*
 * Sets up and tears down a video player's side work for a Compose DisposableEffect. invoke
 * subscribes to the player manager's mute stream and to any web view events, may start an
 * orientation listener, and binds the player subscriptions into one CompositeDisposable. The
 * returned dispose logs the event, may release the player, marks it inactive, dispatches autoplay
 * on non-phones, disposes the subscriptions and disables the listener. The listener writes each
 * raw degree into a shared int state, and dispose compares that value with the orientation
 * captured at construction.
 */
package com.evtetec.prism.cards.compose.ui.video

import android.content.Context
import android.view.OrientationEventListener
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableIntState
import com.evtetec.media.ui.buildingblocks.actions.BuildingBlockAction
import com.evtetec.media.ui.buildingblocks.viewmodel.BuildingBlockViewModel
import com.evtetec.media.ui.feature.controls.experience.MutedControlState
import com.evtetec.media.ui.feature.controls.experience.UnmutedControlState
import com.evtetec.prism.card.ComponentData
import com.evtetec.prism.cards.compose.helper.OrientationHelper
import com.evtetec.prism.cards.ui.webview.WebViewEvent
import io.reactivex.disposables.CompositeDisposable

internal class PlayerDisposableEffect<T>(
    private val binder: VideoComposePlayerComponentBinder<T>,
    private val componentData: ComponentData<*>,
    private val playerId: String,
    private val videoPlayerConfig: VideoPlayerConfig,
    private val playerViewModel: BuildingBlockViewModel,
    private val context: Context,
    private val orientationDegreeChanged: MutableIntState,
    private val orientation: Int,
) {
    operator fun invoke(disposableEffect: DisposableEffectScope): DisposableEffectResult {
        // This single container is also handed to bindPlayerSubscriptions, so dispose can cancel
        // everything with one call.
        val disposables = CompositeDisposable()
        com.evtetec.extension.rx.addDisposable(
            disposables,
            VideoComposePlayerComponentBinder.getPlayerManager(binder).observeMuted().subscribe {
                // Maps the boolean muted stream onto control states: true dispatches
                // MutedControlState, false dispatches UnmutedControlState.
                if (it) {
                    playerViewModel.dispatch(MutedControlState)
                } else {
                    playerViewModel.dispatch(UnmutedControlState)
                }
            }
        )
        // The listener is created and enabled only when orientation is enabled for this
        // component's id, and dispose checks the same condition before disabling it.
        if (binder.isOrientationEnabled(componentData.getId())) {
            VideoComposePlayerComponentBinder.setOrientationListener(
                binder,
                object : OrientationEventListener(context) {
                    override fun onOrientationChanged(orientationDegree: Int) {
                        VideoComposePlayerBindState.writeIntState(orientationDegreeChanged, orientationDegree)
                    }
                }
            )
            VideoComposePlayerComponentBinder.getOrientationListener(binder).enable()
        }

        // The web view event stream is optional. When it exists, each Loaded event sends a stop
        // for this player id, and other events are ignored.
        binder.getWebViewEvents()?.let {
            com.evtetec.extension.rx.addDisposable(
                disposables,
                it.subscribe { state ->
                    when (state) {
                        is WebViewEvent.Loaded -> {
                            binder.getWebViewController().sendStop(playerId)
                        }
                        else -> Unit
                    }
                }
            )
        }

        VideoComposePlayerComponentBinder.bindPlayerSubscriptions(
            binder = binder,
            playerId = playerId,
            videoPlayerConfig = videoPlayerConfig,
            disposable = disposables,
        )

        return object : DisposableEffectResult {
            override fun dispose() {
                VideoComposePlayerComponentBinder.logPlayerEvent(binder, "onDispose", playerId, "")
                // Release happens only when the last recorded degree matches the captured
                // orientation. When they differ, the release is skipped. CardVideoBinder instances
                // are never released here, and shouldReleasePlayer must also return true.
                if (OrientationHelper.isSameOrientation(
                        VideoComposePlayerBindState.readIntState(orientationDegreeChanged),
                        orientation,
                    )
                ) {
                    if (binder !is CardVideoBinder &&
                        VideoComposePlayerComponentBinder.shouldReleasePlayer(binder, componentData)
                    ) {
                        binder.releasePlayer(
                            componentData,
                            VideoComposePlayerComponentBinder.getPlayerManager(binder),
                            videoPlayerConfig,
                        )
                    }
                }

                // This runs whatever the release decision was, so every dispose tells the manager
                // that this player id is inactive.
                VideoComposePlayerComponentBinder.getPlayerManager(binder).notifyPlayerInactive(playerId)

                if (binder.getDeviceInfo().isPhone().not()) {
                    playerViewModel.dispatch(BuildingBlockAction.SetAutoplay())
                }
                // Disposing here ends the mute and web view subscriptions, plus whatever
                // bindPlayerSubscriptions added.
                disposables.dispose()
                if (binder.isOrientationEnabled(componentData.getId()) &&
                    VideoComposePlayerComponentBinder.getOrientationListener(binder) != null
                ) {
                    VideoComposePlayerComponentBinder.getOrientationListener(binder).disable()
                }
            }
        }
    }
}
