/*
 * Tests the Compose Manage Interests screen, opened with the quavoZa navigator from a set-up
 * EntitySelectionActivity and launched as a scenario from the intent it started. The test follows
 * the weather card and checks the host's follows endpoint. It then opens the screen again to
 * unfollow, which relies on the first pass having left weather followed at the host.
 */
package com.evtetec.velmedex.quavoza

import androidx.compose.ui.test.assert
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.evtetec.entityselection.EntitySelectionActivity
import com.evtetec.navigation.ActivityArguments
import com.evtetec.velmedex.ConfigHost
import com.evtetec.velmedex.application.VelmeDexApplication
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class QuavoZaActivityTest {
    companion object {
        @get:ClassRule
        @JvmStatic
        val host = ConfigHost()
    }

    @get:Rule
    val compose = createEmptyComposeRule()

    /** Opens Manage Interests by its navigator from the graph. */
    private fun open(): ActivityScenario<QuavoZaActivity> {
        val graph = ApplicationProvider.getApplicationContext<VelmeDexApplication>().serviceSubcomponent
        val opener = Robolectric.buildActivity(EntitySelectionActivity::class.java).setup().get()
        graph.navigatorSubcomponent(opener).quavoZaNavigator().navigate(ActivityArguments.QuavoZa)
        return ActivityScenario.launch(shadowOf(opener).nextStartedActivity)
    }

    /**
     * Requires both the follow control's tag and an ancestor tagged as the weather card, so follow
     * controls of other cards are not matched.
     */
    private val weather = hasTestTag("card_follow") and hasAnyAncestor(hasTestTag("card_tag-weather"))

    /**
     * Polls the semantics tree for up to 20 seconds until that control shows the given label,
     * Follow or Following.
     */
    private fun waitForWeather(text: String) =
        compose.waitUntil(20_000) { compose.onAllNodes(weather and hasText(text)).fetchSemanticsNodes().isNotEmpty() }

    /**
     * Reads the follows straight from the host over HTTP. The path is appended to app.baseUrl as
     * is, so that value must end with a slash.
     */
    private fun hostFollows() = URL(System.getProperty("app.baseUrl") + "preferences/follows").readText()

    @Test
    fun listsTheHostsInterestsAndFollowsOneAtTheHost() {
        open().use {
            waitForWeather("Follow")
            compose.onNodeWithTag("entity title").assert(hasText("Manage Interests"))
            // Scrolling to each name in turn fails the test if any of these interests is missing
            // from the page.
            listOf("Politics", "Sports", "Business", "Health", "Weather").forEach { compose.onNodeWithTag("entity page").performScrollToNode(hasText(it)) }
            compose.onNode(weather).performClick()
            waitForWeather("Following")
            assertTrue("weather" in hostFollows())
        }
        open().use {
            waitForWeather("Following")
            compose.onNode(weather).performClick()
            waitForWeather("Follow")
            assertFalse("weather" in hostFollows())
        }
    }
}
