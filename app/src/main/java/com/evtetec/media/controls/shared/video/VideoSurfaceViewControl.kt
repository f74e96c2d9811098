/*
 * Keeps a SurfaceView sized to the video that the bound player reports, and passes each new aspect
 * ratio on as a control event. Binding subscribes to the player's size stream, and showing or
 * hiding the control does nothing.
 */
package com.evtetec.media.controls.shared.video

import android.util.Rational
import android.view.SurfaceView
import com.evtetec.log.Logger2
import com.evtetec.media.controls.ControlEvent
import com.evtetec.media.controls.PlayerControlView
import com.evtetec.media.controls.shared.video.util.VideoSizeUtils
import com.evtetec.media.player.*
import com.evtetec.media.player.MediaPlayer
import io.reactivex.rxkotlin.subscribeBy

class VideoSurfaceViewControl(private val surfaceView: SurfaceView) : PlayerControlView() {
    /**
     * Each size emission resizes the surface and reports the width:height aspect ratio as a
     * control event.
     */
    private fun connectToVideoSizeChanged(player: MediaPlayer) {
        // The subscription is registered with addDisposable, and the pair's first value is used as
        // width and its second as height.
        addDisposable(
            player.videoSizeChanged()
                .subscribeBy(
                    onError = {
                        Logger2.instance().error(it)
                    },
                    onNext = {
                        val width = it.first
                        val height = it.second
                        VideoSizeUtils.applySize(surfaceView, VideoSizeUtils.calculateSize(width, height))
                        controlEventSubject.onNext(ControlEvent.AspectRatioChanged(Rational(width, height)))
                    }
                )
        )
    }

    override fun bind(player: MediaPlayer) {
        // No size is applied until the player emits one, so the surface keeps its layout size
        // until then.
        connectToVideoSizeChanged(player)
    }

    /**
     * This control never changes the surface's visibility.
     */
    override fun hide() { }
    override fun show() { }
}
