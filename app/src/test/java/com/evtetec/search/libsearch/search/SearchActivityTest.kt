package com.evtetec.search.libsearch.search

import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performImeAction
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.evtetec.entityselection.EntitySelectionActivity
import com.evtetec.navigation.ActivityArguments
import com.evtetec.velmedex.ConfigHost
import com.evtetec.velmedex.application.VelmeDexApplication
import org.junit.ClassRule
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SearchActivityTest {
    companion object {
        @get:ClassRule
        @JvmStatic
        val host = ConfigHost()
    }

    @get:Rule
    val compose = createEmptyComposeRule()

    private fun search(query: String): ActivityScenario<SearchActivity> {
        val graph = ApplicationProvider.getApplicationContext<VelmeDexApplication>().serviceSubcomponent
        val opener = Robolectric.buildActivity(EntitySelectionActivity::class.java).setup().get()
        graph.navigatorSubcomponent(opener).searchNavigator().navigate(ActivityArguments.Search)
        val scenario = ActivityScenario.launch<SearchActivity>(shadowOf(opener).nextStartedActivity)
        compose.onNodeWithTag("search query").performTextInput(query)
        compose.onNodeWithTag("search query").performImeAction()
        return scenario
    }

    private fun waitFor(text: String) =
        compose.waitUntil(20_000) { compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    @Test
    fun showsTheResultsAndTheNextPageOnScroll() = search("weather").use {
        waitFor("Weather service warns of heavy rain this weekend")
        compose.onNodeWithText("Museum reopens with a new wing").assertDoesNotExist()
        compose.onNodeWithText("Weather outlook for the holiday travel days").assertDoesNotExist()

        val results = compose.onNodeWithTag("search results")
        results.performScrollToNode(hasText("Weather crews clear fallen trees after the storm"))
        compose.waitUntil(20_000) {
            runCatching { results.performScrollToNode(hasText("Weather outlook for the holiday travel days")) }.isSuccess
        }
    }

    @Test
    fun showsTheEmptyStateForAQueryWithNoResults() = search("volcano").use {
        compose.waitUntil(20_000) { compose.onAllNodesWithText("No results for \"volcano\"").fetchSemanticsNodes().isNotEmpty() }
    }
}
