/*
 * Drives ExtendedPlayerActivity under Robolectric through its real views. Each test launches the
 * activity for a media id with an intent built by extendedPlayerIntent, then waits with awaitMain
 * until the player reaches a status. It then clicks views or calls the seek bar's listener, and
 * checks the player status, view state and services from MediaPlaybackGraph. The class rule host
 * is shared by every test in the class. Status checks accept ENDED next to PLAYING or PAUSED,
 * because Robolectric's clock can finish a short clip early.
 */
package com.evtetec.velmedex.extendedplayer

import android.content.Intent
import android.content.res.Configuration
import android.view.View
import android.widget.TextView
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.evtetec.media.common.analytics.VideoStartType
import com.evtetec.media.controls.widget.ExpandableTravelSeekBar
import com.evtetec.media.player.MediaPlayer
import com.evtetec.media.player.common.event.PlaybackStatus
import com.evtetec.media.player.currentPosition
import com.evtetec.media.ui.feature.pictureinpicture.receiver.PictureInPictureReceivers
import com.evtetec.velmedex.media.player.MediaPlaybackGraph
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
class ExtendedPlayerActivityTest {
    companion object {
        @get:ClassRule
        @JvmStatic
        val host = ConfigHost()
    }

    /**
     * Returns the scenario so a test can close it, and the captured activity so the test can reach
     * its views and player directly.
     */
    private fun launch(id: String, autoPlay: Boolean = true): Pair<ActivityScenario<ExtendedPlayerActivity>, ExtendedPlayerActivity> {
        // The title is "Title " plus the id. With autoPlay false the tests wait for READY, and
        // with true they wait for PLAYING.
        val intent = extendedPlayerIntent(ApplicationProvider.getApplicationContext(), id, VideoStartType.MANUAL, "Title $id", null, autoPlay, null)
        val scenario = ActivityScenario.launch<ExtendedPlayerActivity>(intent)
        lateinit var activity: ExtendedPlayerActivity
        // onActivity runs the block on the main thread and returns once it has run, so the
        // lateinit is assigned before it is read on the next line.
        scenario.onActivity { activity = it }
        return scenario to activity
    }

    /** Waits until the player has started (under Robolectric the audio sink takes a clip at once, so it may have ended). */
    private fun ExtendedPlayerActivity.playing(): MediaPlayer {
        // player is null until the activity has created it, so the safe call keeps the condition
        // false instead of throwing meanwhile.
        awaitMain { player?.getPlaybackStatus() in setOf(PlaybackStatus.PLAYING, PlaybackStatus.ENDED) }
        return player!!
    }

    /**
     * Used after launching with autoPlay false, where the player loads and waits at READY, the
     * state the click tests start from.
     */
    private fun ExtendedPlayerActivity.ready(): MediaPlayer {
        awaitMain { player?.getPlaybackStatus() == PlaybackStatus.READY }
        return player!!
    }

    /**
     * Covers play, pause, seeking while paused, resuming and the captions toggle. It then
     * relaunches the same id to check that the captions choice outlives the closed activity.
     */
    @Test
    fun controlsPlayPauseSeekAndToggleCaptionsKeptForTheNextItem() {
        val (scenario, activity) = launch("clip-1", autoPlay = false)
        val player = activity.ready()
        val statuses = mutableListOf<PlaybackStatus>()
        // Subscribed before the first click so that every later status is collected. The list is
        // checked instead of the current status because PLAYING may already have turned into
        // ENDED.
        player.playbackStatusObservable().subscribe { statuses += it }
        val playPause = activity.v<View>(R.id.media_play_pause)
        playPause.performClick()
        // isActivated on the play/pause view serves as the playing indicator: on once playback
        // starts, off after a pause.
        awaitMain { playPause.isActivated }
        assertTrue(PlaybackStatus.PLAYING in statuses)

        playPause.performClick()
        awaitMain { !playPause.isActivated }
        // Robolectric's clock may run the short clip to its end before the click lands.
        assertTrue(player.getPlaybackStatus() in setOf(PlaybackStatus.PAUSED, PlaybackStatus.ENDED))
        assertFalse(player.isPlaying())

        val seekBar = activity.v<ExpandableTravelSeekBar>(R.id.media_seek_bar)
        // The shadow exposes the listener the activity registered, so the test replays a user
        // drag: start tracking, a user-made progress of 3000, then stop tracking.
        val listener = shadowOf(seekBar).onSeekBarChangeListener
        listener.onStartTrackingTouch(seekBar)
        listener.onProgressChanged(seekBar, 3000, true)
        listener.onStopTrackingTouch(seekBar)
        // Waits until the position reaches the 3000 given as progress, then checks that seeking
        // while paused did not resume playback.
        awaitMain { player.currentPosition() >= 3000 }
        assertFalse(player.isPlaying())

        playPause.performClick()
        awaitMain { playPause.isActivated }
        // Takes the last status other than ENDED, because the clip can finish right after resuming
        // and append ENDED after PLAYING.
        assertEquals(PlaybackStatus.PLAYING, statuses.last { it != PlaybackStatus.ENDED })

        val captions = activity.v<View>(R.id.media_captions)
        // The captions button is clicked only once it is enabled, and it must start out not
        // activated.
        awaitMain { captions.isEnabled }
        assertFalse(captions.isActivated)
        captions.performClick()
        assertTrue(captions.isActivated)
        assertTrue(player.getTrackManager()!!.isCaptionsEnabled)
        // The first activity is closed before the relaunch. The second launch expects captions
        // already activated, so the choice is kept beyond the activity.
        scenario.close()

        val (_, next) = launch("clip-1", autoPlay = false)
        next.ready()
        assertTrue(next.v<View>(R.id.media_captions).isActivated)
    }

    /**
     * clip-2 is expected to carry saved progress: once playing, the position must be 2500 or more,
     * and the seek bar and current-time label must follow it.
     */
    @Test
    fun itemWithSavedProgressStartsThereAndTheSeekBarFollowsPlayback() {
        val (_, activity) = launch("clip-2")
        assertTrue(activity.playing().currentPosition() >= 2500)
        val seekBar = activity.v<ExpandableTravelSeekBar>(R.id.media_seek_bar)
        awaitMain { seekBar.progress >= 2500 && activity.v<TextView>(R.id.media_current_time).text.isNotEmpty() }
    }

    @Test
    fun refusedMediaRequestShowsThePlayersError() {
        // Each refused id maps to the exact error text the player shows.
        mapOf("missing-item" to "This media is unavailable.", "live-1" to "You are not entitled to watch this content.")
            .forEach { (id, message) ->
                val (_, activity) = launch(id)
                val error = activity.v<View>(R.id.media_error)
                awaitMain { error.visibility == View.VISIBLE }
                assertEquals(message, activity.v<TextView>(R.id.media_error_text).text.toString())
                // A refused request leaves the activity with no player.
                assertEquals(null, activity.player)
            }
    }

    @Test
    fun saveAddsAndRemovesTheBookmark() {
        val (_, activity) = launch("clip-1")
        activity.playing()
        val bookmark = activity.v<View>(R.id.media_bookmark)
        // A lambda, so each call asks the save service afresh with a blocking get and reads the
        // state after each click.
        val saved = { MediaPlaybackGraph.get(activity).saveMediaService.isSaved("clip-1").blockingGet() }
        // The bookmark view and its container must both be visible before the first click.
        awaitMain { bookmark.visibility == View.VISIBLE && activity.v<View>(R.id.media_bookmark_container).visibility == View.VISIBLE }
        assertFalse(bookmark.isActivated)

        bookmark.performClick()
        awaitMain { bookmark.isActivated && bookmark.visibility == View.VISIBLE }
        assertTrue(saved())
        // Once saved, the bookmark's content description reads Saved.
        assertEquals("Saved", bookmark.contentDescription)

        bookmark.performClick()
        awaitMain { !bookmark.isActivated && bookmark.visibility == View.VISIBLE }
        assertFalse(saved())
    }

    @Test
    fun pictureInPictureHidesTheControlsAndUpdatesTheRemoteActions() {
        val (_, activity) = launch("clip-1", autoPlay = false)
        activity.ready()
        val modes = mutableListOf<Boolean>()
        // Replaces the activity's tracker with one that records each mode flag, so the list holds
        // only the calls made after this point.
        activity.pictureInPictureTracker = com.evtetec.media.ui.feature.pictureinpicture.PictureInPictureTracker { modes += it }
        // The mode change is delivered by calling the callback directly with a blank
        // Configuration.
        activity.onPictureInPictureModeChanged(true, Configuration())
        awaitMain { activity.v<View>(R.id.media_controls).visibility == View.GONE }
        assertEquals(listOf(true), modes)

        // A remote action arrives as a broadcast limited to the app's package, carrying the action
        // name in the extra the receivers read.
        fun remote(action: String) = activity.sendBroadcast(
            Intent(PictureInPictureReceivers.BROADCAST).setPackage(activity.packageName).putExtra(PictureInPictureReceivers.EXTRA_ACTION, action)
        )
        remote("PLAY")
        // After PLAY the params must hold a single action titled Pause, so the remote control
        // offers pausing while it plays.
        awaitMain { activity.pictureInPictureParams?.actions?.singleOrNull()?.title == "Pause" }
        remote("PAUSE")
        awaitMain { !activity.player!!.isPlaying() }

        activity.onPictureInPictureModeChanged(false, Configuration())
        // Leaving picture-in-picture brings the controls back.
        awaitMain { activity.v<View>(R.id.media_controls).visibility == View.VISIBLE }
    }

    @Test
    fun liveStreamShowsTheServerSideAdBreakItsSlicesName() {
        // live-2's ID3 slices name the news asset, the ad asset ad01 (the host's asset info says it is an ad), the news asset.
        val (_, activity) = launch("live-2")
        // The indicator must first become VISIBLE while the ads manager reports an ad, then
        // INVISIBLE, not GONE, once the ad has passed.
        val player = activity.playing()
        val ad = activity.v<View>(R.id.media_ad_indicator)
        awaitMain { ad.visibility == View.VISIBLE }
        assertTrue(player.getAdsManager()!!.isAdPlaying())
        awaitMain { ad.visibility == View.INVISIBLE }
        assertFalse(player.getAdsManager()!!.isAdPlaying())
    }

    @Test
    fun castButtonFindsNoDeviceAndPlaybackStaysLocal() {
        val (_, activity) = launch("clip-1")
        val player = activity.playing()
        // The route button's view id comes from CastViewIds and not from the app's R class.
        val cast = activity.v<View>(com.evtetec.media.controls.chromecast.CastViewIds.mediaRouteButton)
        // With no cast device found, the button stays GONE. It is clicked anyway to show that the
        // click leaves playback local.
        assertEquals(View.GONE, cast.visibility)
        cast.performClick()
        awaitMain { true }
        // Identity check: the repository's current player must be the very instance the activity
        // started.
        assertTrue(MediaPlaybackGraph.get(activity).mediaPlayerRepository.currentPlayer() === player)
        assertTrue(player.getPlaybackStatus() in setOf(PlaybackStatus.PLAYING, PlaybackStatus.ENDED))
    }
}
