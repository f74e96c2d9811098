/*
 * Checks that the home feed reacts to messages the local server publishes on the top topic. A
 * pushed node replaces a section's cards, an UPDATE operation shows the new-updates pill that
 * fetches the page again, and a feed moved out of RESUMED ignores pushes until it resumes. Each
 * test runs against a fresh copy of the server files, with the server's address set as a system
 * property before launch. Publishing is repeated inside waits, and only while the topic has a
 * subscriber, so a message goes out only once the app can be listening.
 */
package com.evtetec.prinotia

import android.content.Intent
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithTag
import androidx.compose.ui.test.onAllNodesWithText
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.evtetec.home.HomeActivity
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.Assert.assertTrue
import androidx.lifecycle.Lifecycle
import org.junit.rules.TemporaryFolder
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performClick
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.server.FeedServer
import java.io.File

/** A section's live update, pushed over the host's topic socket, shows in the open feed; news of new content shows the pill that loads it; a paused feed listens again when it resumes. */
@RunWith(RobolectricTestRunner::class)
class LiveUpdatesTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    @get:Rule
    val folder = TemporaryFolder()

    private lateinit var host: File

    private lateinit var server: FeedServer

    @Before
    fun startHost() {
        host = folder.newFolder("server")
        File("../stubs/app/server").copyRecursively(host)
        server = FeedServer(host.toPath(), 0)
        System.setProperty("app.baseUrl", server.url())
    }

    @After
    fun stopHost() {
        System.clearProperty("app.baseUrl")
        server.close()
    }

    private fun waitForText(text: String) =
        compose.waitUntil(20_000) { compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    @Test
    fun anUpdatePushedOnASectionsTopicReplacesItsCards() {
        ActivityScenario.launch<HomeActivity>(Intent(ApplicationProvider.getApplicationContext(), HomeActivity::class.java))
        compose.waitUntil(20_000) { compose.onAllNodesWithTag("Saved_tab").fetchSemanticsNodes().isNotEmpty() }
        waitForText("City council approves new transit budget")
        // A node message for section top carrying one card with id h1 and a new title; the later
        // wait expects it to replace the section's card.
        val update = """{"type": "node", "data": {"id": "top", "header": {"title": "Top Stories"}, "updates": {"payload": {"updateId": "top-1"}},
               "components": [{"type": "card", "data": {"card": {"id": "h1", "title": "Council passes transit budget 7-2"}}}]}}"""
        // An earlier test's app may still hold a socket on the topic, so the update is sent until this one's shows it.
        compose.waitUntil(20_000) {
            if (server.topics().subscribers("top") > 0) server.topics().publish("top", update)
            compose.onAllNodesWithText("Council passes transit budget 7-2").fetchSemanticsNodes().isNotEmpty()
        }
        // The old title must be gone within 5 seconds, so the update replaced the card rather than
        // adding one beside it.
        compose.waitUntil(5_000) { compose.onAllNodesWithText("City council approves new transit budget").fetchSemanticsNodes().isEmpty() }
    }

    @Test
    fun newUpdatesOnASectionsTopicShowThePillThatLoadsThem() {
        ActivityScenario.launch<HomeActivity>(Intent(ApplicationProvider.getApplicationContext(), HomeActivity::class.java))
        waitForText("City council approves new transit budget")
        val page = File(host, "feeds/home.json")
        // Changes only what the next fetch returns; the UPDATE message itself carries no card
        // text.
        page.writeText(page.readText().replace("City council approves new transit budget", "Transit budget signed into law"))
        compose.waitUntil(20_000) {
            if (server.topics().subscribers("top") > 0) server.topics().publish("top", """{"operation": "UPDATE"}""")
            compose.onAllNodesWithTag("newUpdatesPill").fetchSemanticsNodes().isNotEmpty()
        }
        compose.onNodeWithTag("newUpdatesPill").performClick()
        waitForText("Transit budget signed into law")
        // The pill must hide once its reload is done.
        compose.waitUntil(5_000) { compose.onAllNodesWithTag("newUpdatesPill").fetchSemanticsNodes().isEmpty() }
    }

    @Test
    fun aPausedFeedTakesNoUpdatesTillItResumes() {
        val feed = ActivityScenario.launch<HomeActivity>(Intent(ApplicationProvider.getApplicationContext(), HomeActivity::class.java))
        waitForText("City council approves new transit budget")
        compose.waitUntil(20_000) { server.topics().subscribers("top") > 0 }
        val update = """{"type": "node", "data": {"id": "top", "header": {"title": "Top Stories"}, "updates": {"payload": {"updateId": "top-1"}},
               "components": [{"type": "card", "data": {"card": {"id": "h1", "title": "Council passes transit budget 7-2"}}}]}}"""
        // Moving from RESUMED to STARTED pauses the activity, so the update published next arrives
        // while the feed should not be listening.
        feed.moveToState(Lifecycle.State.STARTED)
        server.topics().publish("top", update)
        // Gives a paused feed a second in which it could wrongly apply the update, before the
        // check below.
        Thread.sleep(1_000)
        feed.moveToState(Lifecycle.State.RESUMED)
        // Checked right after resuming, so an update sent while paused must not have been kept and
        // applied later.
        assertTrue(compose.onAllNodesWithText("Council passes transit budget 7-2").fetchSemanticsNodes().isEmpty())
        // Only a push sent after resuming, once the feed has subscribed again, must show the new
        // title.
        compose.waitUntil(20_000) {
            if (server.topics().subscribers("top") > 0) server.topics().publish("top", update)
            compose.onAllNodesWithText("Council passes transit budget 7-2").fetchSemanticsNodes().isNotEmpty()
        }
    }
}
