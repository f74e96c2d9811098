/*
 * Keeps an audio seek bar and its current, remaining and floating tracking time labels in step
 * with a media player, and turns user drags into player seeks. bind feeds the player's progress
 * and secondary progress into the bar and subscribes to seekEvents, which the SeekBar listener
 * methods fill. The player is driven only through that subscription, so events emitted before bind
 * are dropped by the PublishSubject. onTimeChanged sets the label text, and positionTrackingTime
 * moves the floating label during drags.
 */
package com.evtetec.media.controls.shared.audio

import android.widget.SeekBar
import android.widget.TextView
import com.evtetec.extensions.hide
import com.evtetec.extensions.isVisible
import com.evtetec.extensions.show
import com.evtetec.log.Logger2
import com.evtetec.media.common.utils.TimeFormat
import com.evtetec.media.common.utils.TimeFormatter
import com.evtetec.media.controls.ControlEvent
import com.evtetec.media.controls.PlayerControlView
import com.evtetec.media.controls.widget.ExpandableTravelSeekBar
import com.evtetec.media.player.*
import com.evtetec.media.player.MediaPlayer
import com.evtetec.media.player.observeProgress
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.subjects.PublishSubject
import kotlin.math.roundToInt

class AudioSeekBarControl(
    private val seekBar: ExpandableTravelSeekBar,
    private val currentTime: TextView,
    private val remainingTime: TextView,
    private val trackingTime: TextView?,
    private val pauseBeforeSeek: Boolean
) : PlayerControlView(), ExpandableTravelSeekBar.TimeIndicatorListener, SeekBar.OnSeekBarChangeListener {

    /**
     * Events queued by the listener callbacks; bind's subscription maps each one to a player call.
     */
    private sealed class SeekEvent {
        data class Seeking(val position: Int) : SeekEvent()

        object TrackingStarted : SeekEvent()
        object TrackingStopped : SeekEvent()
    }

    private val seekEvents = PublishSubject.create<SeekEvent>()
    private var wasPlaying = false

    /**
     * True only when the optional label exists and its view is currently visible, so it follows
     * the label's on-screen state rather than a separate flag.
     */
    private val isTrackingTimeVisible get() = trackingTime != null && trackingTime.isVisible

    init {
        seekBar.setTimeIndicatorListener(this)
        seekBar.setOnSeekBarChangeListener(this)
    }

    private fun positionTrackingTime() {
        // Only move the tracking time view if it is available
        if (trackingTime != null) {
            // Centres the label over the thumb. For example, a bar 500 wide with padding 20 on
            // each side gives 460 seekable px. Progress 50 of max 100 puts the thumb 230 px in, or
            // 250 px from the left edge. A label 60 px wide is shifted back 30, so x = seekBar.x +
            // 220.
            val seekableWidth = seekBar.width - seekBar.paddingLeft - seekBar.paddingRight
            val relThumbPos = seekableWidth * (seekBar.progress.toDouble() / seekBar.max)
            val absThumbPos = (seekBar.paddingLeft + relThumbPos).roundToInt()
            // Measuring with unspecified specs (0, 0) makes measuredWidth reflect the label's
            // content even if it has not been laid out.
            trackingTime.measure(0, 0)
            val width = trackingTime.measuredWidth / 2
            trackingTime.x = seekBar.x + absThumbPos - width
        }
    }

    private fun setTrackingTimeVisible(visible: Boolean) {
        if (visible) {
            trackingTime?.show()
        } else {
            trackingTime?.hide()
        }
    }

    override fun onTimeChanged(currentTimeMs: Int) {
        // The format depends on the track length, not on currentTimeMs, so all labels share one
        // format. The first branch wins at exactly 3600000, and a max of 1800000 gets
        // MinutesFormat.
        val timeFormat = when {
            seekBar.max >= 3600000 -> TimeFormat.HoursFormat
            seekBar.max in 600000..3600000 -> TimeFormat.MinutesFormat
            else -> TimeFormat.SecondsFormat
        }
        val formattedTime =
            TimeFormatter.format(currentTimeMs, timeFormat)
        if (isTrackingTimeVisible) {
            trackingTime?.text = formattedTime
        }
        currentTime.text = formattedTime
        // Remaining time is max minus current: max 1800000 and current 600000 give 1200000.
        remainingTime.text = TimeFormatter.format(
            currentTimeMs = seekBar.max - currentTimeMs,
            outputFormat = timeFormat
        )
    }

    // ****************************************************************
    // Control Implementation
    // ****************************************************************
    override fun bind(player: MediaPlayer) {
        // In this class the bar's range is read from the duration only here.
        seekBar.max = player.duration
        addDisposable(
            player.observeProgress().subscribe(
                { seekBar.progress = it }, { Logger2.logger.error(it) }
            )
        )
        addDisposable(
            player.secondaryProgress.subscribe(
                { seekBar.setSecondaryProgressPercentage(it) }, { Logger2.logger.error(it) }
            )
        )

        addDisposable(
            seekEvents.subscribeBy(onError = { Logger2.logger.error(it) }) { event ->
                when (event) {
                    is SeekEvent.Seeking -> player.seekTo(event.position.toLong())
                    is SeekEvent.TrackingStarted -> {
                        // This is captured whatever pauseBeforeSeek is, so TrackingStopped
                        // restarts the player whenever it was playing when the drag began.
                        wasPlaying = player.isPlaying
                        if (pauseBeforeSeek) {
                            player.pause()
                        }
                    }
                    is SeekEvent.TrackingStopped -> if (wasPlaying) {
                        player.start()
                    }
                }
            }
        )
    }

    override fun hide() {
        seekBar.hide()
        currentTime.hide()
        remainingTime.hide()
        trackingTime?.hide()
    }

    override fun show() {
        seekBar.show()
        currentTime.show()
        remainingTime.show()
        // show tracking time view only if the user started scrubbing.
        if (isTrackingTimeVisible) {
            trackingTime?.show()
        }
    }

    // ****************************************************************
    // Seek Bar Listener
    // ****************************************************************

    override fun onProgressChanged(seekBar: SeekBar?, position: Int, fromUser: Boolean) {
        // Progress set by the player subscription arrives with fromUser false, so only user drags
        // cause seeks and move the label.
        if (fromUser) {
            seekEvents.onNext(SeekEvent.Seeking(position))
            controlEventSubject.onNext(ControlEvent.SeekProgressEvent)
            positionTrackingTime()
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {
        setTrackingTimeVisible(true)
        seekEvents.onNext(SeekEvent.TrackingStarted)
        controlEventSubject.onNext(ControlEvent.TrackingStartEvent)
    }

    override fun onStopTrackingTouch(seekBar: SeekBar) {
        // The label is hidden before onTimeChanged runs, so that call only refreshes the current
        // and remaining labels.
        seekEvents.onNext(SeekEvent.TrackingStopped)
        controlEventSubject.onNext(ControlEvent.TrackingStopEvent)
        setTrackingTimeVisible(false)
        onTimeChanged(seekBar.progress)
    }

    fun setSeekEnabled(enabled: Boolean) {
        seekBar.isEnabled = enabled
    }
}
