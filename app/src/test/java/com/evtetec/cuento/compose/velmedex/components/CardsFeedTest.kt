/*
 * Runs the real Home activity against a local FeedServer created per test from a copy of the stub
 * server files. The tabs config is rewritten so the home feed points at the cards page. Setup
 * copies the stubs into a temporary folder, edits tabs.json and starts the server with port 0. It
 * publishes the server's url() in the app.baseUrl system property and waits until the Key Races
 * card has rendered. Teardown clears the property and closes the server. Each test then checks one
 * card kind by its texts and test tags, reaching lower cards by scrolling the lazyColumn.
 */
package com.evtetec.cuento.compose.velmedex.components

import android.app.Application
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import androidx.compose.ui.test.assertHeightIsEqualTo
import androidx.compose.ui.test.performScrollToIndex
import androidx.compose.ui.test.assertTextEquals
import androidx.compose.ui.test.assert
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.SemanticsNodeInteraction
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
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.server.FeedServer
import java.io.File

/** The cards of the stand-in host's "cards" page (races, schedule, regular, enhanced, group, list node, badge, ads), shown by the Home tab. */
@RunWith(RobolectricTestRunner::class)
class CardsFeedTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    /**
     * JUnit deletes this folder after each test, so the edited tabs.json is a per-test copy and
     * the stub files themselves are never changed.
     */
    @get:Rule
    val folder = TemporaryFolder()

    private lateinit var server: FeedServer

    @Before
    fun startHost() {
        val host = folder.newFolder("server")
        // The relative path resolves against the process working directory, so the stubs are found
        // only when tests run from a directory with the stubs folder one level up.
        File("../stubs/app/server").copyRecursively(host)
        val tabs = File(host, "config/tabs.json")
        // A plain text replace: unless tabs.json holds exactly this key, value and spacing,
        // nothing changes and the home tab keeps its own feed.
        tabs.writeText(tabs.readText().replace("\"feed\": \"home\"", "\"feed\": \"cards\""))
        server = FeedServer(host.toPath(), 0)
        // Set before the activity launches, so the app started next sees this server's URL.
        System.setProperty("app.baseUrl", server.url())
        ActivityScenario.launch<HomeActivity>(Intent(ApplicationProvider.getApplicationContext(), HomeActivity::class.java))
        // Every test starts only once the first card's title is on screen; the wait gives up after
        // twenty seconds.
        compose.waitUntil(20_000) { compose.onAllNodesWithText("Key Races").fetchSemanticsNodes().isNotEmpty() }
    }

    @After
    fun stopHost() {
        // Cleared so the URL of a closed server does not remain set for later tests that read the
        // property.
        System.clearProperty("app.baseUrl")
        server.close()
    }

    /**
     * performScrollToNode scrolls the feed's lazy column until an item with the tag is composed,
     * and fails if none matches.
     */
    private fun scrollTo(tag: String) = compose.onNodeWithTag("lazyColumn").performScrollToNode(hasTestTag(tag))

    @Test
    fun electionHeaderAndKeyRacesShowTheirTextsAndBars() {
        listOf("Election Night", "Live results", "Ohio Senate", "52%", "Arizona Senate").forEach { compose.onNodeWithText(it).assertExists() }
        // Exactly two stackedBar nodes must exist; any other count fails the check with its
        // message.
        compose.onAllNodesWithTag("stackedBar").fetchSemanticsNodes().let { check(it.size == 2) { "two race bars, got ${it.size}" } }
        compose.onAllNodesWithTag("imagePlaceholder").fetchSemanticsNodes().let { check(it.isNotEmpty()) }
        // The tooltip text is asserted only after the info icon is clicked.
        compose.onNodeWithTag("tooltipInfoIcon").performClick()
        compose.onNodeWithText("Races that decide control of the Senate").assertExists()
    }

    @Test
    fun aRaceToFollowShowsItsTagButton() {
        compose.onNodeWithTag("lazyColumn").performScrollToNode(hasText("Ohio governor"))
        compose.onNodeWithTag("ELECTION_INTEREST_TAG").assert(hasText("Follow race"))
    }

    @Test
    fun withNotificationsOffTheRaceTagAsksForTheSettingAndItsButtonOpensIt() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        // Notifications are turned off before the click, so tapping the race tag opens the
        // information dialog.
        shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).setNotificationsEnabled(false)
        compose.onNodeWithTag("lazyColumn").performScrollToNode(hasText("Ohio governor"))
        compose.onNodeWithTag("ELECTION_INTEREST_TAG").performClick()
        compose.waitUntil(5_000) { compose.onAllNodesWithTag("TAG_INFORMATION_DIALOG_TEXT").fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithTag("TAG_INFORMATION_DIALOG_TEXT").assertTextEquals("To be told when this race is called, allow News to send notifications in your settings.")
        compose.onNodeWithTag("TAG_INFORMATION_DIALOG_BUTTON").performClick()
        compose.waitForIdle()
        // Robolectric records the started intent instead of running it, so the settings link is
        // read from the application shadow; the dialog must also close.
        assertEquals("velmedex://notificationSettings", shadowOf(app).nextStartedActivity.dataString)
        compose.onNodeWithTag("TAG_INFORMATION_DIALOG").assertDoesNotExist()
    }

    @Test
    fun recentProjectionsExpandTheRacesNotYetProjected() {
        scrollTo("RECENT_PROJECTION_NOT_YET_PROJECTED_SECTION")
        compose.onNodeWithText("Georgia: Smith projected winner").assertExists()
        // The section headers are children merged into their parent's semantics, so they are found
        // only in the unmerged tree.
        compose.onNodeWithTag("RECENT_PROJECTION_PROJECTED_HEADER", useUnmergedTree = true).assertExists()
        compose.onNodeWithTag("RECENT_PROJECTION_CLOSED_HEADER", useUnmergedTree = true).assertExists()
        // Nevada belongs to the collapsed section, so it is absent until the section is clicked.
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
        // Two airings on the page give two program time nodes.
        compose.onAllNodesWithTag("scheduledAiringProgramTime").fetchSemanticsNodes().let { check(it.size == 2) }
    }

    /**
     * Matches one node carrying both the tag and the text in the unmerged tree, where each text
     * stays on the child that owns it; the later assertion fails if no node or several nodes
     * match.
     */
    private fun tagged(tag: String, text: String): SemanticsNodeInteraction =
        compose.onNode(hasTestTag(tag) and hasText(text), useUnmergedTree = true)

    @Test
    fun anEnhancedCardShowsStacked() {
        scrollTo("enhancedStackedCardParent")
        tagged("stackedCardTitle", "Storm heads up the coast").assertExists()
        tagged("stackedCardMetadataTags", "Live coverage tonight").assertExists()
        // Several cards may carry thumbnails, so the first one found is enough.
        compose.onAllNodesWithTag("stackedCardThumbnail", useUnmergedTree = true)[0].assertExists()
    }

    @Test
    fun aGroupShowsItsHeaderAndItsCardsStacked() {
        scrollTo("groupCard")
        tagged("groupCardSectionHeaderTitle", "More on the election").assertExists()
        compose.onNodeWithTag("groupCardSectionHeaderAction", useUnmergedTree = true).assert(hasText("SEE ALL", substring = true))
        tagged("stackedCardTitle", "How the map could shift").assertExists()
        // The group's cards sit in a horizontal lazyRow, so the wanted card is scrolled into view
        // inside it; the matcher needs both the card tag and its text.
        compose.onNodeWithTag("lazyRow").performScrollToNode(hasTestTag("regularStackedCardParent") and hasText("Turnout by county"))
        tagged("stackedCardSubtitle2", "Data").assertExists()
    }

    @Test
    fun aListNodeNumbersItsCardsLaidOutInline() {
        scrollTo("listNodeParent")
        tagged("listNodeSectionHeaderTitle", "Most read").assertExists()
        // Tags count from zero while labels count from one: "listNodeNumber 1" is the second card
        // and shows " 2. ", spaces included.
        compose.onNodeWithTag("listNodeNumber 1", useUnmergedTree = true).assertTextEquals(" 2. ")
        tagged("inlineCardTitle", "Where to vote tomorrow").assertExists()
        tagged("inlineCardDetailTags", "Polls open at 7").assertExists()
        // Both cards show a thumbnail: the one its image, the one without an image the placeholder.
        compose.onAllNodesWithTag("inlineCardThumbnail", useUnmergedTree = true).assertCountEquals(2)
        // The divider with index 0 sits after the first card.
        compose.onNodeWithTag("listNodeDivider 0", useUnmergedTree = true).assertExists()
    }

    @Test
    fun aBadgeShowsItsIconAndTitleAndTheTaboolaSlotStaysEmpty() {
        scrollTo("badge_row")
        compose.onNodeWithTag("badgeTitle", useUnmergedTree = true).assertTextEquals("Exclusive")
        compose.onNodeWithTag("badgeIcon", useUnmergedTree = true).assertExists()
        // Scrolls by index rather than by tag, since more than one row carries the adSlot tag.
        compose.onNodeWithTag("lazyColumn").performScrollToIndex(LAST_ROW)
        compose.waitForIdle()
        // The last adSlot node in fetch order is the one checked; if no slot were composed, the
        // index would be -1 and the lookup would fail.
        compose.onAllNodesWithTag("adSlot").let { slots -> slots[slots.fetchSemanticsNodes().size - 1] }.assertHeightIsEqualTo(0.dp)
    }

    private companion object {
        /** The page's last row: the Taboola slot. */
        const val LAST_ROW = 12
    }
}
