/*
 * Runs the home activity against a FeedServer that serves pages from the stubs directory, and
 * checks the feed list's layouts by scrolling and reading node positions. It covers section
 * headers with the scroll position kept across a tab switch, a horizontal row for a group, a
 * two-column grid, and a section that expands on Show more. Each test starts its own server before
 * it runs and clears app.baseUrl afterwards. openMyNews launches home and moves to the My News
 * tab, waiting for text at each step.
 */
package cards.compose.lists

import android.content.Intent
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
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.server.FeedServer
import java.io.File

/** The feed's top-level list (the home list module's factory) from the stand-in host's pages. */
@RunWith(RobolectricTestRunner::class)
class FeedListTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    private lateinit var server: FeedServer

    @Before
    fun startHost() {
        server = FeedServer(File("../stubs/app/server").toPath(), 0)
        System.setProperty("app.baseUrl", server.url())
    }

    @After
    fun stopHost() {
        System.clearProperty("app.baseUrl")
        server.close()
    }

    /**
     * Polls up to 20 s until at least one node shows the text; waitUntil throws on timeout.
     */
    private fun waitForText(text: String) =
        compose.waitUntil(20_000) { compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    private fun openMyNews() {
        ActivityScenario.launch<HomeActivity>(Intent(ApplicationProvider.getApplicationContext(), HomeActivity::class.java))
        waitForText("Top Stories")
        compose.onNodeWithTag("My News_tab").performClick()
        waitForText("Your Topics")
    }

    @Test
    fun theListShowsSectionHeadersAndKeepsItsPlaceAcrossTabs() {
        ActivityScenario.launch<HomeActivity>(Intent(ApplicationProvider.getApplicationContext(), HomeActivity::class.java))
        waitForText("Top Stories")
        compose.onNodeWithTag("lazyColumn").performScrollToNode(hasText("Around Town"))
        compose.onNodeWithTag("lazyColumn").performScrollToNode(hasText("Home team clinches playoff spot"))
        // The Top Stories text being gone shows that the column has scrolled past its top.
        compose.onNodeWithText("Top Stories").assertDoesNotExist()

        compose.onNodeWithTag("My News_tab").performClick()
        waitForText("Your Topics")
        compose.onNodeWithTag("Home_tab").performClick()
        // Back on Home, the story scrolled to earlier is shown and Top Stories is still gone, so
        // the list kept its place across the tab switch.
        waitForText("Home team clinches playoff spot")
        compose.onNodeWithText("Top Stories").assertDoesNotExist()
        compose.waitUntil(5_000) { compose.onAllNodesWithTag("feed_section").fetchSemanticsNodes().isNotEmpty() }
    }

    @Test
    fun aGroupsCardsLieInARowOfTheInnerList() {
        openMyNews()
        // Scrolling the outer column to the first lazyRow brings the group into view; the later
        // card stays uncomposed until the row itself scrolls.
        compose.onNodeWithTag("lazyColumn").performScrollToNode(hasTestTag("lazyRow"))
        compose.onNodeWithText("Ferry schedule changes for the holidays").assertExists()
        compose.onNodeWithText("Museum adds late opening on Fridays").assertDoesNotExist()
        compose.onNodeWithTag("lazyRow").performScrollToNode(hasText("Museum adds late opening on Fridays"))
        compose.onNodeWithText("Ferry schedule changes for the holidays").assertDoesNotExist()
    }

    @Test
    fun aGridSectionLaysItsCardsTwoToARow() {
        openMyNews()
        compose.onNodeWithTag("lazyColumn").performScrollToNode(hasText("Hill trail reopens to hikers"))
        // Compares top edges in root coordinates: equal tops mean two cards share a row, and a
        // larger top means a lower row.
        val top = { title: String -> compose.onNodeWithText(title).fetchSemanticsNode().boundsInRoot.top }
        // The valley and harbor cards share the first row and the county fair and hill trail cards
        // the second, which gives two cards to each row.
        assertEquals(top("Valley towns share a new bus line"), top("Harbor dredging finishes early"))
        assertEquals(top("County fair sets attendance record"), top("Hill trail reopens to hikers"))
        assertTrue(top("County fair sets attendance record") > top("Valley towns share a new bus line"))
    }

    @Test
    fun aSectionCollapsedAtItsShowMoreCardExpandsOnShowMore() {
        openMyNews()
        compose.onNodeWithTag("lazyColumn").performScrollToNode(hasText("Show more"))
        // Before expanding, the section shows its first card and hides the later ones behind the
        // Show more card.
        compose.onNodeWithText("Weather: clear skies through Thursday").assertExists()
        compose.onNodeWithText("Traffic: bridge lane closures tonight").assertDoesNotExist()
        compose.onNodeWithText("Show more").performClick()
        compose.onNodeWithTag("lazyColumn").performScrollToNode(hasText("Schools: enrolment opens next week"))
        // After the click the Show more card is gone, and a card further down the section can be
        // scrolled to.
        compose.onNodeWithText("Show more").assertDoesNotExist()
    }
}
