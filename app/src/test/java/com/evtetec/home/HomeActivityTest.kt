/*
 * Launches HomeActivity and checks its tab bar through Compose test rules. The tests cover the
 * configured tabs with the first one selected, a tab chosen by an intent extra, the selection and
 * reselection telemetry events, back navigation, behaviour when the configuration host cannot be
 * reached, and a popup whose dismissal is remembered in shared preferences. Tabs are found by test
 * tags of the form "<name>_tab", and launch waits for the Saved tab before anything is clicked.
 */
package com.evtetec.home

import android.content.Intent
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithTag
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.evtetec.courier.EventCourier
import com.evtetec.telx.event.ErrorEvent
import com.evtetec.velmedex.application.VelmeDexApplication
import homeevents.TabReselected
import homeevents.TabSelected
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import com.evtetec.velmedex.ConfigHost
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.server.FeedServer
import java.nio.file.Paths

@RunWith(RobolectricTestRunner::class)
class HomeActivityTest {
    companion object {
        @get:ClassRule
        @JvmStatic
        val host = ConfigHost()
    }

    /**
     * The rule is empty: ActivityScenario launches the activities, and the rule only attaches to
     * the Compose content they show.
     */
    @get:Rule
    val compose = createEmptyComposeRule()

    private val application get() = ApplicationProvider.getApplicationContext<VelmeDexApplication>()

    /**
     * Starts HomeActivity, with an optional tab name extra, and waits up to 20 s for the Saved
     * tab's node, which is taken as the sign that the tab bar has loaded.
     */
    private fun launch(tab: String? = null): ActivityScenario<HomeActivity> {
        val intent = Intent(application, HomeActivity::class.java)
        tab?.let { intent.putExtra(HomeActivity.ARGUMENT_TAB_NAME, it) }
        return ActivityScenario.launch<HomeActivity>(intent).also {
            compose.waitUntil(20_000) { compose.onAllNodesWithTag("Saved_tab").fetchSemanticsNodes().isNotEmpty() }
        }
    }

    @Test
    fun showsConfiguredTabsWithTheFirstSelected() {
        launch()
        // Tab labels are checked by their text, while selection is checked by tag.
        listOf("Home", "My News", "Watch", "Saved").forEach { compose.onNodeWithText(it).assertExists() }
        compose.onNodeWithTag("Home_tab").assertIsSelected()
    }

    @Test
    fun theExtraSelectsItsTab() {
        // The extra "watch" selects the tab labelled "Watch".
        launch(tab = "watch")
        compose.onNodeWithTag("Watch_tab").assertIsSelected()
    }

    @Test
    fun selectingPostsSelectedAndReselectingPostsReselected() {
        launch()
        // The courier is cast to EventCourier to reach its event stream. The subscription is made
        // after launch and before the clicks, and test() records every matching event.
        val events = (application.serviceSubcomponent.telemetry().courier() as EventCourier).events()
            .filter { it is TabSelected || it is TabReselected }.test()
        compose.onNodeWithTag("My News_tab").performClick()
        compose.onNodeWithTag("My News_tab").assertIsSelected()
        // A second click on the tab that is already selected counts as a reselection.
        compose.onNodeWithTag("My News_tab").performClick()
        compose.waitForIdle()
        // Each event is mapped to a string so that both kind and order are compared in one
        // assertion.
        assertEquals(listOf("TabSelected My News", "TabReselected My News"), events.values().map {
            if (it is TabSelected) "TabSelected ${it.tab.name}" else "TabReselected ${(it as TabReselected).tab.name}"
        })
    }

    @Test
    fun backReturnsToTheFirstTabThenFinishes() {
        val scenario = launch()
        compose.onNodeWithTag("Watch_tab").performClick()
        // The first back press from a tab other than the first returns to Home instead of leaving.
        scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        compose.onNodeWithTag("Home_tab").assertIsSelected()
        scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        compose.waitForIdle()
        scenario.onActivity { assertTrue(it.isFinishing) }
    }

    @Test
    fun withoutTheConfigurationHostTheErrorIsReportedAndBackStillLeaves() {
        val hostUrl = System.getProperty("app.baseUrl")
        // Starts a FeedServer on a free port, keeps its URL and closes the server at once, so the
        // app is pointed at an address where nothing is serving.
        System.setProperty("app.baseUrl", FeedServer(Paths.get("."), 0).let { closed -> closed.url().also { closed.close() } })
        try {
            val events = (application.serviceSubcomponent.telemetry().courier() as EventCourier).events()
                .filter { it is ErrorEvent }.test()
            // This launches directly rather than through launch(), because the tab bar may never
            // load without the host.
            val scenario = ActivityScenario.launch<HomeActivity>(Intent(application, HomeActivity::class.java))
            // Waits for at least one ErrorEvent instead of waiting for the tab bar.
            compose.waitUntil(20_000) { events.valueCount() > 0 }
            scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
            compose.waitForIdle()
            scenario.onActivity { assertTrue(it.isFinishing) }
        } finally {
            // The original base URL is restored even when an assertion fails, since the other
            // tests read the same system property.
            System.setProperty("app.baseUrl", hostUrl)
        }
    }

    @Test
    fun aDismissedPopupStaysDismissed() {
        // use closes the scenario, so the second launch starts a fresh activity.
        launch().use {
            compose.onNodeWithTag("home_popup").assertExists()
            compose.onNodeWithText("Close").performClick()
            compose.onNodeWithTag("home_popup").assertDoesNotExist()
        }
        // The dismissal is stored under showHomePopupView; a true value keeps the popup away on
        // the next launch.
        assertTrue(application.serviceSubcomponent.sharedPreferences().getBoolean("showHomePopupView", false))
        launch()
        compose.onNodeWithTag("home_popup").assertDoesNotExist()
    }
}
