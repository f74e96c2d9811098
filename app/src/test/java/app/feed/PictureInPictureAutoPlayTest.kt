/*
 * Checks that the Home tab's inline video card stays still while the extended player is in
 * picture-in-picture, and plays once that player is gone. The test starts a local video host,
 * opens the player for "clip-1", switches it to picture-in-picture and waits for the playback
 * graph to report cast active. It then listens to the card's "video1" events, opens Home and
 * expects none. Finally it closes the player, brings Home back to resumed and waits for Playing.
 */
package app.feed

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.lifecycle.Lifecycle
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.evtetec.home.HomeActivity
import com.evtetec.media.common.analytics.VideoStartType
import com.evtetec.media.common.video.VideoPlayerEventType
import com.evtetec.velmedex.extendedplayer.ExtendedPlayerActivity
import com.evtetec.velmedex.extendedplayer.extendedPlayerIntent
import com.evtetec.velmedex.media.awaitMain
import com.evtetec.velmedex.media.player.MediaPlaybackGraph
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import com.evtetec.velmedex.media.videosHost
import stubs.server.FeedServer

/** The Home tab's inline video card while the extended player is in picture-in-picture. */
@RunWith(RobolectricTestRunner::class)
class PictureInPictureAutoPlayTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    @get:Rule
    val folder = TemporaryFolder()

    private lateinit var server: FeedServer

    @After
    fun stopHost() {
        System.clearProperty("app.baseUrl")
        server.close()
    }

    @Test
    fun feedVideoDoesNotStartWhileThePlayerIsInPictureInPictureAndStartsBackOnTheFeedOnceClosed() {
        server = videosHost(folder)
        val context = ApplicationProvider.getApplicationContext<Context>()
        val graph = MediaPlaybackGraph.get(context)
        val player = ActivityScenario.launch<ExtendedPlayerActivity>(
            extendedPlayerIntent(context, "clip-1", VideoStartType.MANUAL, "Harbour", null, false, null)
        )
        player.onActivity { it.onPictureInPictureModeChanged(true, Configuration()) }
        // The later checks need the autoplay repository to report cast active; this waits on the
        // main thread until it does.
        awaitMain { compose.waitForIdle(); graph.autoPlaySettingsRepository.isCastActive() }

        val events = mutableListOf<VideoPlayerEventType>()
        // Subscribed before Home opens, so any event the card sends while the player is in
        // picture-in-picture is caught.
        graph.videoFocusManager.videoPlayerEvents("video1").subscribe { events += it.type }
        val home = ActivityScenario.launch<HomeActivity>(Intent(context, HomeActivity::class.java))
        compose.waitUntil(20_000) { compose.onAllNodesWithText("Harbour at dawn").fetchSemanticsNodes().isNotEmpty() }
        compose.waitForIdle()
        assertEquals(emptyList<VideoPlayerEventType>(), events)

        // The picture-in-picture window closes; back on the feed, the card plays.
        player.close()
        // Moving Home through STARTED to RESUMED after the player closes gives the resume that
        // lets the card play again.
        home.moveToState(Lifecycle.State.STARTED)
        home.moveToState(Lifecycle.State.RESUMED)
        // Waits up to 10 seconds for a Playing event to arrive.
        compose.waitUntil(10_000) { VideoPlayerEventType.Playing in events }
    }
}
