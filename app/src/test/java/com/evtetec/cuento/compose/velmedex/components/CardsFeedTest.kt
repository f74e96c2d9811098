package com.evtetec.cuento.compose.velmedex.components

import android.content.Intent
import androidx.compose.ui.test.assertHeightIsEqualTo
import androidx.compose.ui.unit.dp
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithTag
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.evtetec.home.HomeActivity
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.server.FeedServer
import java.io.File

/** The races and schedule cards of the stand-in host's "cards" page, shown by the Home tab. */
@RunWith(RobolectricTestRunner::class)
class CardsFeedTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    @get:Rule
    val folder = TemporaryFolder()

    private lateinit var server: FeedServer

    @Before
    fun startHost() {
        val host = folder.newFolder("server")
        File("../stubs/app/server").copyRecursively(host)
        val tabs = File(host, "config/tabs.json")
        tabs.writeText(tabs.readText().replace("\"feed\": \"home\"", "\"feed\": \"cards\""))
        server = FeedServer(host.toPath(), 0)
        System.setProperty("app.baseUrl", server.url())
        ActivityScenario.launch<HomeActivity>(Intent(ApplicationProvider.getApplicationContext(), HomeActivity::class.java))
        compose.waitUntil(20_000) { compose.onAllNodesWithText("Key Races").fetchSemanticsNodes().isNotEmpty() }
    }

    @After
    fun stopHost() {
        System.clearProperty("app.baseUrl")
        server.close()
    }

    private fun scrollTo(tag: String) = compose.onNodeWithTag("lazyColumn").performScrollToNode(hasTestTag(tag))

    @Test
    fun electionHeaderAndKeyRacesShowTheirTextsAndBars() {
        listOf("Election Night", "Live results", "Ohio Senate", "52%", "Arizona Senate").forEach { compose.onNodeWithText(it).assertExists() }
        compose.onAllNodesWithTag("stackedBar").fetchSemanticsNodes().let { check(it.size == 2) { "two race bars, got ${it.size}" } }
        compose.onAllNodesWithTag("imagePlaceholder").fetchSemanticsNodes().let { check(it.isNotEmpty()) }
        compose.onNodeWithTag("tooltipInfoIcon").performClick()
        compose.onNodeWithText("Races that decide control of the Senate").assertExists()
    }

    @Test
    fun recentProjectionsExpandTheRacesNotYetProjected() {
        scrollTo("RECENT_PROJECTION_NOT_YET_PROJECTED_SECTION")
        compose.onNodeWithText("Georgia: Smith projected winner").assertExists()
        compose.onNodeWithTag("RECENT_PROJECTION_PROJECTED_HEADER", useUnmergedTree = true).assertExists()
        compose.onNodeWithTag("RECENT_PROJECTION_CLOSED_HEADER", useUnmergedTree = true).assertExists()
        compose.onNodeWithText("Nevada").assertDoesNotExist()
        compose.onNodeWithTag("RECENT_PROJECTION_NOT_YET_PROJECTED_SECTION").performClick()
        compose.onNodeWithText("Nevada").assertExists()
    }

    @Test
    fun theAdSlotStaysEmpty() {
        scrollTo("adSlot")
        compose.onNodeWithTag("adSlot").assertHeightIsEqualTo(0.dp)
        compose.onNodeWithText("Key Races").assertExists()
    }

    @Test
    fun scheduledAiringsShowTheirTimeAndTitle() {
        compose.onNodeWithTag("lazyColumn").performScrollToNode(hasText("Nightline"))
        compose.onNodeWithText("World News Tonight").assertExists()
        compose.onAllNodesWithTag("scheduledAiringProgramTime").fetchSemanticsNodes().let { check(it.size == 2) }
    }
}
