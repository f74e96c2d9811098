/*
 * Relays the player's ad break starts and ends as AdState events, and writes a seconds value from
 * each empty break event into the countdown text. All three subscriptions observe on the main
 * thread so the text view can be changed there. They log errors instead of crashing and are
 * cleared by dispose. show and hide only switch the three views between visible and invisible.
 */
package com.evtetec.media.controls.shared

import android.view.View
import android.widget.TextView
import com.evtetec.extensions.invisible
import com.evtetec.extensions.visible
import com.evtetec.log.Logger2
import com.evtetec.media.common.utils.TimeFormat
import com.evtetec.media.common.utils.TimeFormatter
import com.evtetec.media.controls.ControlEvent
import com.evtetec.media.controls.PlayerControlView
import com.evtetec.media.player.*
import com.evtetec.media.player.MediaPlayer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.subscribeBy

class AdMarkerControl(
    private val indicatorIcon: View,
    private val countdownTimerText: TextView?,
    private val overlay: View?
) : PlayerControlView() {
    override fun bind(player: MediaPlayer) {
        // Without an ads manager, bind subscribes to nothing and this control never emits AdState.
        val manager = player.adsManager ?: return

        manager.getBreakStartEvents()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(
                onError = { Logger2.logger().error(it) },
                onNext = { controlEventSubject.onNext(ControlEvent.AdState(true)) }
            )
            .addDisposable()

        manager.getBreakEndEvents()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(
                onError = { Logger2.logger().error(it) },
                onNext = { controlEventSubject.onNext(ControlEvent.AdState(false)) }
            )
            .addDisposable()

        // The event's second component is formatted as seconds; when there is no countdown text
        // view, the value is dropped.
        manager.getEmptyBreakEvents()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(
                onError = { Logger2.logger().error(it) },
                onNext = {
                    countdownTimerText?.text = TimeFormatter.format(it.second, TimeFormat.SecondsFormat)
                }
            )
            .addDisposable()
    }

    override fun show() {
        indicatorIcon.visible()
        countdownTimerText?.visible()
        overlay?.visible()
    }

    override fun hide() {
        indicatorIcon.invisible()
        countdownTimerText?.invisible()
        overlay?.invisible()
    }
}
