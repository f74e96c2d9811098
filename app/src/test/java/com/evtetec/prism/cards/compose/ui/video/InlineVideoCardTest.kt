/*
 * Launches the home screen against a server holding a videos page and takes one inline video card
 * through muted autoplay, unmuting, losing its player when scrolled off and regaining it when
 * scrolled back, and a tap that opens the extended player. The server is created inside the test
 * by videosHost, and stopHost closes it and clears the address property.
 */
package com.evtetec.prism.cards.compose.ui.video

import android.content.Intent
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.evtetec.home.HomeActivity
import com.evtetec.media.common.video.VideoPlayerEventType
import com.evtetec.media.player.common.event.PlaybackStatus
import com.evtetec.velmedex.extendedplayer.EXTENDED_PLAYER_ACTIVITY
import com.evtetec.velmedex.extendedplayer.EXTRA_VIDEO_ID
import com.evtetec.velmedex.media.awaitMain
import com.evtetec.velmedex.media.player.MediaPlaybackGraph
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import com.evtetec.velmedex.media.videosHost
import stubs.server.FeedServer

/** The host's "videos" page in the Home tab: a video card that autoplays inline, then plain cards. */
@RunWith(RobolectricTestRunner::class)
class InlineVideoCardTest {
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
    fun focusedCardPlaysMutedTogglesMutePausesWhenScrolledAwayAndOpensTheExtendedPlayer() {
        // Assigned here rather than in a @Before method, so stopHost relies on this line having
        // run.
        server = videosHost(folder)
        ActivityScenario.launch<HomeActivity>(Intent(ApplicationProvider.getApplicationContext(), HomeActivity::class.java))
        compose.waitUntil(20_000) { compose.onAllNodesWithText("Harbour at dawn").fetchSemanticsNodes().isNotEmpty() }

        val graph = MediaPlaybackGraph.get(ApplicationProvider.getApplicationContext())
        val events = mutableListOf<VideoPlayerEventType>()
        // Subscribed early to video1's player events; the list is cleared later so only events
        // after the scroll back count.
        graph.videoFocusManager.videoPlayerEvents("video1").subscribe { events += it.type }
        // On screen, the card takes the focus and its player plays the item, muted.
        awaitMain { graph.mediaPlayerRepository.currentPlayer()?.getPlaybackStatus() in setOf(PlaybackStatus.PLAYING, PlaybackStatus.ENDED) }
        // While muted, the control reads Unmute; after the tap it must read Mute, and the focus
        // manager must report unmuted.
        compose.onNodeWithText("Unmute").assertExists()
        compose.onNodeWithTag("inlineVideoMute").performClick()
        compose.waitUntil(5_000) { compose.onAllNodesWithText("Mute").fetchSemanticsNodes().isNotEmpty() }
        assertFalse(graph.videoFocusManager.isMuted)

        // Scrolled away, the card lets its player go; back on screen it plays again.
        val player = graph.mediaPlayerRepository.currentPlayer()!!
        compose.onNodeWithTag("lazyColumn").performScrollToNode(hasText("Council votes on the budget"))
        awaitMain { graph.mediaPlayerRepository.currentPlayer() == null }
        assertFalse(player.isPlaying())
        events.clear()
        compose.onNodeWithTag("lazyColumn").performScrollToNode(hasTestTag("inlineVideo:video1"))
        awaitMain { VideoPlayerEventType.Playing in events && graph.mediaPlayerRepository.currentPlayer() != null }
        compose.onNodeWithText("Harbour at dawn").performClick()
        // The tap on the title must start the extended player activity with the video id clip-1 as
        // its extra.
        val started = shadowOf(ApplicationProvider.getApplicationContext<android.app.Application>()).nextStartedActivity
        assertEquals(EXTENDED_PLAYER_ACTIVITY, started.component?.className)
        assertEquals("clip-1", started.getStringExtra(EXTRA_VIDEO_ID))
    }
}
