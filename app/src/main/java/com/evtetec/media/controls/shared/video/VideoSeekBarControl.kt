/*
 * Keeps a video seek bar and its time labels in step with a bound player, and turns the user's
 * drags into pause, seek and resume calls on that player. bind reads duration, stream type and
 * control configuration, then subscribes to progress, buffering and ad-marker updates. Seek events
 * are wired only when seeking is allowed. The seek bar's listener callbacks push SeekBarEvent
 * values into one subject: bindSeekEvents acts on them against the player, while eventStream maps
 * the same values to ControlEvent for observers. currentPosition and wasPlaying are shared by the
 * start, change and stop handlers, so they expect events in that order.
 */
package com.evtetec.media.controls.shared.video

import android.view.View
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import com.evtetec.extensions.hideView
import com.evtetec.extensions.showView
import com.evtetec.log.Logger2
import com.evtetec.media.common.utils.TimeFormat
import com.evtetec.media.common.utils.TimeFormatter
import com.evtetec.media.controls.ControlEvent
import com.evtetec.media.controls.PlayerControlView
import com.evtetec.media.controls.shared.video.SeekBarEvent.ProgressChanged
import com.evtetec.media.controls.shared.video.SeekBarEvent.TrackingStarted
import com.evtetec.media.controls.shared.video.SeekBarEvent.TrackingStopped
import com.evtetec.media.controls.widget.ExpandableTravelSeekBar
import com.evtetec.media.player.*
import com.evtetec.media.player.MediaPlayer
import com.evtetec.media.player.ads.AdsManager
import com.evtetec.media.player.currentPositionMs
import com.evtetec.media.player.prepareSeek
import com.evtetec.media.player.progressUpdates
import com.evtetec.media.player.model.ControlConfiguration
import com.evtetec.media.player.model.VideoPlayerStreamType
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.subjects.PublishSubject
import java.util.concurrent.TimeUnit

class VideoSeekBarControl(
    private val seekBar: ExpandableTravelSeekBar,
    private val currentTimeView: TextView,
    private val remainingTimeView: TextView,
    private val liveIndicatorView: ImageView,
    private val liveTextView: TextView
) : PlayerControlView(),
    ExpandableTravelSeekBar.TimeIndicatorListener,
    SeekBar.OnSeekBarChangeListener {
    /**
     * Seek target in milliseconds. It is taken from the player when tracking starts, replaced by
     * each user progress value, and passed to seekTo when tracking stops.
     */
    private var currentPosition: Int = 0
    /**
     * Captured at tracking start so playback resumes after the seek only if it was running before
     * the drag.
     */
    private var wasPlaying = false
    private val eventSubject: PublishSubject<SeekBarEvent> = PublishSubject.create()

    private var streamType = VideoPlayerStreamType.ON_DEMAND
    private var controlConfiguration = ControlConfiguration.ALL
    private var boundPlayer: MediaPlayer? = null

    /**
     * Listeners are registered at construction, before bind. A PublishSubject drops values that
     * have no subscriber, so drags before bindSeekEvents reach no player.
     */
    init {
        seekBar.setTimeIndicatorListener(this)
        seekBar.setOnSeekBarChangeListener(this)
    }

    companion object

    /**
     * hide() keeps observers from casting the stream back to the subject and pushing their own
     * events.
     */
    private val eventStream = eventSubject
        .map {
            when (it) {
                TrackingStarted ->
                    ControlEvent.TrackingStartEvent
                is ProgressChanged ->
                    ControlEvent.SeekProgressEvent
                TrackingStopped ->
                    ControlEvent.TrackingStopEvent
            }
        }
        .hide()

    private fun bindSeekEvents(player: MediaPlayer) {
        addDisposable(
            eventSubject.subscribeBy(
                onError = { Logger2.instance().error(it) },
                onNext = {
                    when (it) {
                        TrackingStarted -> {
                            // Read before pause(), otherwise the player would always report not
                            // playing.
                            wasPlaying = player.isPlaying()
                            player.pause()
                            player.prepareSeek()
                            currentPosition = player.currentPositionMs()
                        }
                        is ProgressChanged -> {
                            // Loads a preview for the dragged position when the player offers a
                            // thumbnail loader; a null loader skips it.
                            player.getThumbnailLoader()?.load(it.position)
                            currentPosition = it.position
                        }
                        TrackingStopped -> {
                            player.seekTo(currentPosition)
                            // Resumes only when the player was playing at tracking start; a paused
                            // video stays paused after the seek.
                            if (wasPlaying) {
                                player.start()
                            }
                            // Re-read the position once the player reports the seek as done.
                            addDisposable(
                                player.awaitSeek(currentPosition)
                                    .subscribe({ currentPosition = player.currentPositionMs() }, { Logger2.instance().error(it) })
                            )
                        }
                    }
                }
            )
        )
    }

    private fun subscribeSeekBarProgress(player: MediaPlayer) {
        addDisposable(
            player.progressUpdates()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    {
                        // A negative duration becomes 0 here. max is assigned only when it
                        // differs, so repeated ticks don't reset it.
                        val max = player.duration.coerceAtLeast(0)
                        if (seekBar.max != max) {
                            seekBar.max = max
                        }
                        seekBar.progress = it
                    },
                    { Logger2.instance().error(it) }
                )
        )
    }

    private fun bindAdEvents(adsManager: AdsManager?, duration: Int) {
        // With no ads manager, no subscription is made and no markers are drawn.
        if (adsManager == null) return
        addDisposable(
            adsManager.getEmptyEvents()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { seekBar.setAdMarkers(adsManager.getCuePoints(boundPlayer?.duration ?: duration)) },
                    { Logger2.instance().error(it) }
                )
        )
    }

    override fun onTimeIndicatorChanged(currentTimeMs: Int) {
        // The label format follows the seek bar's max. For example, 5,400,000 ms is 90 minutes,
        // which is above 60, so HoursFormat is used. At 45 minutes the remainder 45 is above 9,
        // giving MinutesFormat. At 8 minutes the remainder is 8, giving SecondsFormat.
        val maxMinutes = TimeUnit.HOURS.toMinutes(1)
        val seekBarDurationInMinutes = TimeUnit.MILLISECONDS.toMinutes(seekBar.max.toLong())
        // Remaining time is measured from max, so both labels share one scale and one format.
        val currentTimeRemainingMs = seekBar.max - currentTimeMs
        val remainderInMinutes = seekBarDurationInMinutes % maxMinutes

        val format = if (seekBarDurationInMinutes > maxMinutes) {
            TimeFormat.HoursFormat
        } else if (remainderInMinutes > 9) {
            TimeFormat.MinutesFormat
        } else {
            TimeFormat.SecondsFormat
        }

        this.currentTimeView.text = TimeFormatter.format(currentTimeMs, format)
        this.remainingTimeView.text = TimeFormatter.format(currentTimeRemainingMs, format)
    }

    override fun bind(player: MediaPlayer) {
        boundPlayer = player
        // A negative duration would give an invalid range, so max falls back to 1.
        seekBar.max = if (player.duration < 0) 1 else player.duration
        streamType = player.playerSettings().streamType()
        controlConfiguration = player.playerSettings().controlConfiguration()

        // A live stream pins the bar at its end and gets no progress subscription, so it never
        // moves.
        if (streamType == VideoPlayerStreamType.LIVE) {
            seekBar.progress = seekBar.max
        } else {
            subscribeSeekBarProgress(player)
        }

        addDisposable(
            player.bufferedPercentage()
                .subscribe(
                    { seekBar.setSecondaryProgressPercentage(it) },
                    { Logger2.instance().error(it) }
                )
        )

        // Seeking stays enabled only for on-demand streams with the full control configuration.
        // Every other case disables seeking, hides the bar from accessibility services and leaves
        // seek events unbound.
        if (controlConfiguration != ControlConfiguration.ALL || streamType != VideoPlayerStreamType.ON_DEMAND) {
            seekBar.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO)
            seekBar.disableSeeking()
        } else {
            seekBar.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES)
            seekBar.enableSeeking()
            bindSeekEvents(player)
        }

        // The bound player's current duration is read again for every later marker update.
        bindAdEvents(player.adsManager, player.duration)

        // Draws markers at once with the duration known at bind; later empty events redraw them.
        seekBar.setAdMarkers(player.adsManager?.getCuePoints(player.duration))
    }

    override fun hide() {
        seekBar.hideView()
        liveIndicatorView.hideView()
        liveTextView.hideView()
        currentTimeView.hideView()
        remainingTimeView.hideView()
    }

    override fun show() {
        seekBar.showView()

        // streamType is the value read in bind; before any bind it is ON_DEMAND, so the time
        // labels are shown.
        if (streamType == VideoPlayerStreamType.LIVE) {
            liveIndicatorView.showView()
            liveTextView.showView()
        } else {
            currentTimeView.showView()
            remainingTimeView.showView()
        }
    }

    override fun observeEvents(): Observable<ControlEvent> = eventStream

    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        // Only user drags are forwarded. The progress assignments in subscribeSeekBarProgress also
        // fire this callback, and this check keeps them from being treated as seeks.
        if (fromUser) eventSubject.onNext(ProgressChanged(progress))
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {
        eventSubject.onNext(TrackingStarted)
    }

    override fun onStopTrackingTouch(seekBar: SeekBar) {
        // Triggers the seek to currentPosition, using the last dragged value or the position read
        // when tracking started.
        eventSubject.onNext(TrackingStopped)
    }
}
