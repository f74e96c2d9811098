/*
 * Drives the search screen under Robolectric against the configuration host that the class rule
 * starts. Each test launches SearchActivity with the Intent returned by the bootstrap launch
 * helper for the search link, types a query into the node tagged "search query" and submits it
 * with the IME action. It then waits on Compose semantics for result or empty-state text. Paging
 * is checked by scrolling the "search results" list to the last first-page title, then retrying a
 * scroll to a second-page title until one loads.
 */
package com.evtetec.search.libsearch.search

import android.net.Uri
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performImeAction
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ActivityScenario
import com.evtetec.bootstrap.activity.bootstrap.BootstrapActivityTest
import com.evtetec.velmedex.ConfigHost
import org.junit.ClassRule
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SearchActivityTest {
    companion object {
        @get:ClassRule
        @JvmStatic
        val host = ConfigHost()
    }

    @get:Rule
    val compose = createEmptyComposeRule()

    /** Opens search from the app's start by the app's search link, then sends [query]. */
    private fun search(query: String): ActivityScenario<SearchActivity> {
        // BootstrapActivityTest.launch returns a pair, and only its second element, the Intent, is
        // used, so ActivityScenario starts SearchActivity from the Intent built for the search
        // link rather than from a bare class Intent.
        val scenario = ActivityScenario.launch<SearchActivity>(BootstrapActivityTest.launch(Uri.parse("velmedex://search")).second)
        compose.onNodeWithTag("search query").performTextInput(query)
        // Only the IME action sends the query; the third test relies on paging following this sent
        // text rather than whatever the field holds later.
        compose.onNodeWithTag("search query").performImeAction()
        return scenario
    }

    /**
     * Polls for up to 20 000 ms until at least one node shows exactly this text; on timeout
     * waitUntil throws and the test fails.
     */
    private fun waitFor(text: String) =
        compose.waitUntil(20_000) { compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    @Test
    fun showsTheResultsAndTheNextPageOnScroll() = search("weather").use {
        waitFor("Weather service warns of heavy rain this weekend")
        // Titles from other queries and from the second page must be absent before any scroll, so
        // the first page holds only part of the "weather" results.
        compose.onNodeWithText("Museum reopens with a new wing").assertDoesNotExist()
        compose.onNodeWithText("Weather outlook for the holiday travel days").assertDoesNotExist()

        val results = compose.onNodeWithTag("search results")
        results.performScrollToNode(hasText("Weather crews clear fallen trees after the storm"))
        // performScrollToNode throws while no loaded item matches; runCatching turns that into
        // false, so waitUntil keeps retrying until the next page has arrived.
        compose.waitUntil(20_000) {
            runCatching { results.performScrollToNode(hasText("Weather outlook for the holiday travel days")) }.isSuccess
        }
    }

    @Test
    fun showsTheEmptyStateForAQueryWithNoResults() = search("volcano").use {
        // The empty-state text quotes the sent query, hence the escaped quotes around volcano.
        compose.waitUntil(20_000) { compose.onAllNodesWithText("No results for \"volcano\"").fetchSemanticsNodes().isNotEmpty() }
    }

    @Test
    fun theNextPageFollowsTheSentQueryNotTheEditedText() = search("weather").use {
        waitFor("Weather service warns of heavy rain this weekend")
        // The replacement only edits the field without an IME action, yet the wait below still
        // expects a "weather" second-page title, so the next page must reuse the query that was
        // sent.
        compose.onNodeWithTag("search query").performTextReplacement("volcano") // edited, not sent
        val results = compose.onNodeWithTag("search results")
        results.performScrollToNode(hasText("Weather crews clear fallen trees after the storm"))
        compose.waitUntil(20_000) {
            runCatching { results.performScrollToNode(hasText("Weather outlook for the holiday travel days")) }.isSuccess
        }
    }
}
