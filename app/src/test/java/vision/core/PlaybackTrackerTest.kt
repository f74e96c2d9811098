/*
 * Plays clip-1 in ExtendedPlayerActivity and checks the media events that reach the analytics
 * receiver. The test reads the private delegate field of the graph's FeatureGatedAnalytics by
 * reflection, expecting a TesterConfigurationReceiver that records events as name and payload
 * pairs. Before launching, it turns on the vision-enabled feature and records marketing-privacy
 * consent. It then plays, pauses, seeks to 3000, resumes, advances the main clock six seconds and
 * closes the activity.
 */
package vision.core

import android.os.Looper
import android.view.View
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import analytics.tracking.FeatureGatedAnalytics
import com.evtetec.libmarketingprivacy.MarketingPrivacyService
import com.evtetec.media.common.analytics.VideoStartType
import com.evtetec.media.controls.widget.ExpandableTravelSeekBar
import com.evtetec.media.player.common.event.PlaybackStatus
import com.evtetec.media.player.currentPosition
import com.evtetec.velmedex.ConfigHost
import com.evtetec.velmedex.R
import com.evtetec.velmedex.application.VelmeDexApplication
import com.evtetec.velmedex.extendedplayer.ExtendedPlayerActivity
import com.evtetec.velmedex.extendedplayer.extendedPlayerIntent
import com.evtetec.velmedex.media.awaitMain
import com.evtetec.velmedex.media.v
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import tester.TesterConfigurationReceiver

@RunWith(RobolectricTestRunner::class)
class PlaybackTrackerTest {
    companion object {
        @get:ClassRule
        @JvmStatic
        val host = ConfigHost()
    }

    @Test
    fun aPlayedItemRecordsStartPlayHeartbeatAndStopAtTheAnalyticsReceiver() {
        val application = ApplicationProvider.getApplicationContext<VelmeDexApplication>()
        val analytics = application.serviceSubcomponent.featureGatedAnalytics()
        // isAccessible must be set before get because the field is private. The cast throws if the
        // delegate is another receiver type.
        val sink = FeatureGatedAnalytics::class.java.getDeclaredField("delegate").apply { isAccessible = true }.get(analytics) as TesterConfigurationReceiver
        // blockingGet waits for the feature lookup, so it has finished before the player starts.
        application.serviceSubcomponent.getAnalyticsReceivers().feature("vision-enabled").blockingGet()
        MarketingPrivacyService.record(application, true)

        val intent = extendedPlayerIntent(application, "clip-1", VideoStartType.MANUAL, "Harbour", null, false, null)
        val scenario = ActivityScenario.launch<ExtendedPlayerActivity>(intent)
        lateinit var activity: ExtendedPlayerActivity
        scenario.onActivity { activity = it }
        awaitMain { activity.player?.getPlaybackStatus() == PlaybackStatus.READY }
        // Re-read on each call, keeping only the names that start with media_, in recording order.
        val media = { sink.recorded.map { it.first }.filter { it.startsWith("media_") } }
        val playPause = activity.v<View>(R.id.media_play_pause)
        playPause.performClick()
        awaitMain { playPause.isActivated }
        playPause.performClick()
        awaitMain { !playPause.isActivated }
        val seekBar = activity.v<ExpandableTravelSeekBar>(R.id.media_seek_bar)
        shadowOf(seekBar).onSeekBarChangeListener.run {
            onStartTrackingTouch(seekBar)
            onProgressChanged(seekBar, 3000, true)
            onStopTrackingTouch(seekBar)
        }
        awaitMain { activity.player!!.currentPosition() >= 3000 }
        playPause.performClick()
        awaitMain { "media_play" in media() }
        // Advancing the main clock six seconds while playing lets a heartbeat fall due. The
        // expected list allows exactly one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6))
        scenario.close()

        // Closing the scenario destroys the activity, and media_stop is awaited only after that.
        awaitMain { "media_stop" in media() }
        // The list must match exactly: resuming after the pause and seek adds no second
        // media_play, and no media_ event is recorded for the pause or the seek.
        assertEquals(listOf("media_init", "media_start", "media_play", "media_heartbeat", "media_stop"), media())
        // The stop payload is cast to a map, and only its media_id is checked.
        val stop = sink.recorded.last { it.first == "media_stop" }.second as Map<*, *>
        assertEquals("clip-1", stop["media_id"])
    }
}
