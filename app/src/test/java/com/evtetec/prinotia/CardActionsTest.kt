/*
 * Before each test, the stub server tree is copied into a temporary folder. The home feed is
 * replaced with one node holding an article card a1 and an interest-tag card t1, and a FeedServer
 * is started on a free port with its URL in app.baseUrl. Cards are addressed by the tag card_<id>,
 * and an action inside a card by its own tag under that ancestor. The host's preference lists,
 * read over HTTP, show whether a change reached it.
 */
package com.evtetec.prinotia

import android.app.Application
import android.content.Intent
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithTag
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeDown
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.evtetec.home.HomeActivity
import com.evtetec.prinotia.overflow.chooseInOverflowMenu
import com.evtetec.prinotia.overflow.overflowMenuShows
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.server.FeedServer
import java.io.File
import java.net.URL

/** A card's actions from the Home tab: a tap on it, its overflow menu, the follow toggle of a tag; the host keeps what they change. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h800dp") // both cards with their action rows on the screen
class CardActionsTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    @get:Rule
    val folder = TemporaryFolder()

    /**
     * Started fresh in startHost and closed in stopHost for every test.
     */
    private lateinit var server: FeedServer

    @Before
    fun startHost() {
        val host = folder.newFolder("server")
        // The relative path resolves against the test's working directory.
        File("../stubs/app/server").copyRecursively(host)
        // The share and open tests find each {{base}} card URL turned into server.url() followed
        // by its path.
        File(host, "feeds/home.json").writeText(
            """{"components": [{"type": "node", "data": {"id": "top", "header": {"title": "Top Stories"}, "components": [
              {"type": "card", "data": {"card": {"id": "a1", "title": "Bridge reopens", "content": {"id": "c-a1", "type": "article"}, "url": "{{base}}stories/a1"}}},
              {"type": "card", "data": {"card": {"id": "t1", "title": "Weather", "content": {"id": "weather", "type": "interestTag"}, "url": "{{base}}tags/weather"}}}
            ]}}]}"""
        )
        // Port 0 lets the server pick a free port.
        server = FeedServer(host.toPath(), 0)
        System.setProperty("app.baseUrl", server.url())
    }

    @After
    fun stopHost() {
        // The property is cleared before the server closes, so no other test inherits this URL.
        System.clearProperty("app.baseUrl")
        server.close()
    }

    /**
     * Launches HomeActivity and waits up to 20 s for the first card's title, which marks the feed
     * as loaded.
     */
    private fun launch(): ActivityScenario<HomeActivity> =
        ActivityScenario.launch<HomeActivity>(Intent(ApplicationProvider.getApplicationContext(), HomeActivity::class.java)).also {
            waitFor { compose.onAllNodesWithText("Bridge reopens").fetchSemanticsNodes().isNotEmpty() }
        }

    private fun waitFor(condition: () -> Boolean) = compose.waitUntil(20_000, condition)

    /**
     * Matches the node with this tag inside card_<card>; interactions fail unless exactly one node
     * matches.
     */
    private fun inCard(card: String, tag: String): SemanticsNodeInteraction =
        compose.onNode(hasTestTag(tag) and hasAnyAncestor(hasTestTag("card_$card")))

    /**
     * A variant that does not throw: true when any such node exists, so it can be used inside
     * waitFor.
     */
    private fun hasInCard(card: String, tag: String) =
        compose.onAllNodes(hasTestTag(tag) and hasAnyAncestor(hasTestTag("card_$card"))).fetchSemanticsNodes().isNotEmpty()

    /**
     * Opens the card's overflow menu and picks the entry by its label.
     */
    private fun choose(card: String, entry: String) {
        inCard(card, "card_overflow").performClick()
        compose.chooseInOverflowMenu(entry)
    }

    /**
     * Reads a preference list from the host as raw text, so the membership checks are plain
     * substring tests.
     */
    private fun hostList(list: String) = URL(server.url() + "preferences/$list").readText()

    @Test
    fun aCardIsSavedToTheListFromItsOverflowMenuListedInTheSavedTabAndRemoved() {
        launch()
        choose("a1", "Add to list")
        waitFor { hasInCard("a1", "card_saved") }
        // Checked only after the saved mark has appeared in the card.
        assert("c-a1" in hostList("bookmarks"))

        compose.onNodeWithTag("Saved_tab").performClick()
        // The Saved tab has no Top Stories header, so waiting for the header to go shows the
        // switch happened, with the card still marked.
        waitFor { compose.onAllNodesWithText("Top Stories").fetchSemanticsNodes().isEmpty() && hasInCard("a1", "card_saved") }
        compose.onNodeWithText("Bridge reopens").assertExists()
        choose("a1", "Remove from list")
        // The mark goes while the request is pending, so the host's answer is waited for too.
        waitFor { !hasInCard("a1", "card_saved") && "c-a1" !in hostList("bookmarks") }
        // A downward swipe on the list reloads it; the emptyFeed tag then shows that no cards are
        // left.
        compose.onNodeWithTag("lazyColumn").performTouchInput { swipeDown() }
        waitFor { compose.onAllNodesWithTag("emptyFeed").fetchSemanticsNodes().isNotEmpty() }
    }

    @Test
    fun aTagIsFollowedAndUnfollowed() {
        launch()
        // The tag card's follow control, whose label switches between Follow and Following.
        inCard("t1", "card_follow").performClick()
        waitFor { compose.onAllNodesWithText("Following").fetchSemanticsNodes().isNotEmpty() }
        assert("weather" in hostList("follows"))

        compose.onNodeWithText("Following").performClick()
        waitFor { compose.onAllNodesWithText("Follow").fetchSemanticsNodes().isNotEmpty() }
        // Read after the label has changed back; the host's list must no longer hold the tag.
        assert("weather" !in hostList("follows"))
    }

    @Test
    fun progressIsMarkedFinishedThenNotAndHidden() {
        launch()
        choose("a1", "Mark as finished")
        waitFor { hasInCard("a1", "card_finished") }
        choose("a1", "Mark as not finished")
        // Unmarking also waits for the host's completed list to drop the content id.
        waitFor { !hasInCard("a1", "card_finished") && "c-a1" !in hostList("completed") }

        choose("a1", "Hide progress")
        waitFor { hasInCard("a1", "card_progress_hidden") }
        // Read once the hidden-progress mark shows in the card.
        assert("c-a1" in hostList("hiddenProgress"))
    }

    @Test
    fun aCardIsSharedWithItsTitleAndLink() {
        val scenario = launch()
        choose("a1", "Share")
        // The share goes through a chooser, whose wrapped intent carries the card's link as text
        // and its title as subject.
        scenario.onActivity { activity ->
            val chooser = shadowOf(activity).nextStartedActivity
            assertEquals(Intent.ACTION_CHOOSER, chooser.action)
            val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
            assertEquals(server.url() + "stories/a1", send.getStringExtra(Intent.EXTRA_TEXT))
            assertEquals("Bridge reopens", send.getStringExtra(Intent.EXTRA_SUBJECT))
        }
    }

    @Test
    fun aTappedCardOpensItsPage() {
        launch()
        // Takes the first of the nodes with this title, since the title can appear in more than
        // one node.
        compose.onAllNodesWithText("Bridge reopens")[0].performClick()
        compose.waitForIdle()
        // The page opens as an ACTION_VIEW intent for the card's URL, recorded on the application
        // rather than the activity.
        val page = shadowOf(ApplicationProvider.getApplicationContext<Application>()).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, page.action)
        assertEquals(server.url() + "stories/a1", page.dataString)
    }

    @Test
    fun aRequestTheHostRefusesLeavesTheCardAsItWasAndShowsTheSnackbar() {
        // Closed at the end, so the snackbar still waiting to hide goes with its screen.
        launch().use {
            // The list keeps no tags: the host refuses the request.
            choose("t1", "Add to list")
            // Waits for either the error message or the saved mark, then asserts that the mark
            // never came, so a wrong outcome fails at once instead of timing out.
            waitFor { compose.onAllNodesWithText("Something went wrong. Please try again.").fetchSemanticsNodes().isNotEmpty() || hasInCard("t1", "card_saved") }
            assert(!hasInCard("t1", "card_saved"))
            // Reopening the menu still offers Add to list, which shows the card's state is
            // unchanged.
            inCard("t1", "card_overflow").performClick()
            waitFor { compose.overflowMenuShows("Add to list") }
        }
    }
}
