/*
 * Opens the podcast player screen for one episode and exercises it through its views. It waits for
 * the player to become ready, checks the title, toggles play and pause, and seeks with the seek
 * bar. Each step waits through awaitMain for the player or view state to follow the action before
 * asserting.
 */
package com.evtetec.media.audio.fullscreen

import android.view.View
import android.widget.TextView
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.evtetec.media.controls.widget.ExpandableTravelSeekBar
import com.evtetec.media.player.common.event.PlaybackStatus
import com.evtetec.media.player.currentPosition
import com.evtetec.velmedex.ConfigHost
import com.evtetec.velmedex.R
import com.evtetec.velmedex.media.awaitMain
import com.evtetec.velmedex.media.v
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PodcastPlayerActivityTest {
    companion object {
        @get:ClassRule
        @JvmStatic
        val host = ConfigHost()
    }

    @Test
    fun episodePlaysPausesAndSeeksFromItsScreen() {
        val intent = PodcastPlayerActivity.createPodcastAudioPlayerIntent(
            ApplicationProvider.getApplicationContext(), "episode-1", "podcast", mapOf("brand" to "harbour")
        )
        lateinit var activity: PodcastPlayerActivity
        // The activity is captured inside onActivity so later steps can read its player and views
        // outside the callback.
        ActivityScenario.launch<PodcastPlayerActivity>(intent).onActivity { activity = it }
        awaitMain { activity.player?.getPlaybackStatus() == PlaybackStatus.READY }
        val player = activity.player!!
        assertEquals("Tides and timetables", activity.v<TextView>(R.id.media_podcast_title).text.toString())
        val statuses = mutableListOf<PlaybackStatus>()
        // Statuses are collected from this point on, so the PLAYING transition caused by the first
        // click can be checked.
        player.playbackStatusObservable().subscribe { statuses += it }
        val playPause = activity.v<View>(R.id.media_podcast_play_pause)
        val icon = activity.v<View>(R.id.media_podcast_play_pause_icon)

        playPause.performClick()
        // The icon's activated state tracks playback: it is set while playing and cleared when
        // paused.
        awaitMain { icon.isActivated }
        assertTrue(PlaybackStatus.PLAYING in statuses)

        playPause.performClick()
        awaitMain { !icon.isActivated }
        assertFalse(player.isPlaying())

        val seekBar = activity.v<ExpandableTravelSeekBar>(R.id.media_podcast_seek_bar)
        // The seek bar's range ends at 30 000, and its progress is compared directly with the
        // player's position below.
        assertEquals(30_000, seekBar.max)
        // Calls the listener the screen registered, with fromUser set to true, as a user drag to
        // 12 000 would.
        shadowOf(seekBar).onSeekBarChangeListener.onProgressChanged(seekBar, 12_000, true)
        // Both the player's position and the bar's progress must reach 12 000.
        awaitMain { player.currentPosition() >= 12_000 && seekBar.progress >= 12_000 }
        assertTrue(activity.v<TextView>(R.id.media_podcast_current_time).text.isNotEmpty())
    }
}
