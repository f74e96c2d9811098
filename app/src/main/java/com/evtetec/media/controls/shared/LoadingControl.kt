/*
 * Shows or hides a buffering indicator from the player's playback status stream. The stream starts
 * with the current status, so the view is correct as soon as bind runs. A flag records whether
 * PLAYING has been seen yet, so seeks show the indicator only before first play.
 */
package com.evtetec.media.controls.shared

import android.view.View
import com.evtetec.extensions.makeInvisible
import com.evtetec.extensions.showView
import com.evtetec.log.Logger2
import com.evtetec.media.controls.PlayerView
import com.evtetec.media.player.*
import com.evtetec.media.player.MediaPlayer
import com.evtetec.media.player.common.event.PlaybackStatus
import io.reactivex.rxkotlin.subscribeBy

/**
 * A [PlayerView] for hiding and showing the loading control.
 */
class LoadingControl(private val bufferingView: View) : PlayerView() {
    private var awaitingFirstPlay = true

    override fun bind(player: MediaPlayer) {
        addDisposable(player.playbackStatusChanges()
            .startWith(player.currentStatus())
            .subscribeBy({ Logger2.logger().error(it) }) { event ->
                when (event) {
                    // UNKNOWN and READY are both treated as still loading.
                    PlaybackStatus.UNKNOWN, PlaybackStatus.READY -> show()
                    PlaybackStatus.BUFFERING -> {
                        // A BUFFERING status shows the indicator only if the player itself still
                        // reports buffering; otherwise the view keeps its current state.
                        if (player.isBuffering()) {
                            show()
                        }
                    }
                    PlaybackStatus.SEEKING -> {
                        if (awaitingFirstPlay) {
                            show()
                        }
                    }
                    PlaybackStatus.FAILED,
                    PlaybackStatus.ENDED,
                    PlaybackStatus.PLAYING,
                    PlaybackStatus.PAUSED -> {
                        hide()
                        if (event == PlaybackStatus.PLAYING) {
                            // Only PLAYING clears the flag. PAUSED or ENDED before the first play
                            // keep later seeks showing the indicator.
                            awaitingFirstPlay = false
                        }
                    }
                    else -> Unit
                }
            })
    }

    override fun show() = showView(bufferingView)

    override fun hide() = makeInvisible(bufferingView)
}
