/*
 * Tests topic pages and the search screen in Compose. open builds an EntitySelectionActivity, lets
 * the given block navigate from it through the navigator subcomponent, and launches the started
 * intent. waitFor polls for up to 20 seconds until some node shows the text. One test reaches a
 * topic page from the app's start by a deep link instead, using the intent that
 * BootstrapActivityTest.launch returns.
 */
package com.evtetec.velmedex.search

import android.net.Uri
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performScrollToNode
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.evtetec.bootstrap.activity.bootstrap.BootstrapActivityTest
import com.evtetec.entityselection.EntitySelectionActivity
import com.evtetec.navigation.ActivityArguments
import com.evtetec.velmedex.ConfigHost
import com.evtetec.velmedex.application.VelmeDexApplication
import com.evtetec.velmedex.application.injection.NavigatorSubcomponent
import org.junit.ClassRule
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class TopicSearchAndBrowseTest {
    companion object {
        @get:ClassRule
        @JvmStatic
        val host = ConfigHost()
    }

    @get:Rule
    val compose = createEmptyComposeRule()

    /**
     * The block runs with the navigator subcomponent as its receiver, so callers call a navigator
     * directly. The scenario is typed as a plain Activity because tests open different screens.
     */
    private fun open(navigate: NavigatorSubcomponent.() -> Unit): ActivityScenario<*> {
        val graph = ApplicationProvider.getApplicationContext<VelmeDexApplication>().serviceSubcomponent
        val opener = Robolectric.buildActivity(EntitySelectionActivity::class.java).setup().get()
        graph.navigatorSubcomponent(opener).navigate()
        return ActivityScenario.launch<android.app.Activity>(shadowOf(opener).nextStartedActivity)
    }

    private fun waitFor(text: String) =
        compose.waitUntil(20_000) { compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    @Test
    fun aTopicsPageShowsWhatTheSearchFindsForIt() = ActivityScenario.launch<android.app.Activity>(
        BootstrapActivityTest.launch(Uri.parse("velmedex://entity/rain")).second // from the app's start, by the entity's link
    ).use {
        waitFor("Weather service warns of heavy rain this weekend")
        // A headline the topic should not match must be absent, so the page is shown to filter by
        // topic.
        compose.onNodeWithText("City council approves new budget for parks").assertDoesNotExist()
        // Each test body is the value of use, and the trailing Unit keeps the function's return
        // type Unit, which JUnit needs of a test method.
        Unit
    }

    @Test
    fun aTopicsPageLoadsItsNextPageAtTheEndOfTheList() = open { entityNavigator().navigate(ActivityArguments.Entity("weather", "Weather")) }.use {
        waitFor("Weather service warns of heavy rain this weekend")
        // The first scroll reaches the end of the first page; the second page comes in while the test waits.
        compose.waitUntil(20_000) {
            // performScrollToNode throws while the node is not yet in the list. runCatching turns
            // that into a retry until the next page has loaded.
            runCatching { compose.onNodeWithTag("entity results").performScrollToNode(hasText("Weather outlook for the holiday travel days")) }.isSuccess
        }
    }

    @Test
    fun theSearchScreenShowsTheBrowseLandingUntilAQueryIsSent() = open { searchNavigator().navigate(ActivityArguments.Search) }.use {
        waitFor("Browse Topics")
        // The browse landing must list Evening News, reached by scrolling, before any query is
        // sent.
        compose.onNodeWithTag("browse landing").performScrollToNode(hasText("Evening News"))
        Unit
    }
}
