/*
 * Launches the home activity and counts the TimeTrigger events on the application's courier. One
 * must arrive when the home feed first shows, and exactly one more after switching to My News and
 * back. The empty compose rule attaches to whatever activity the scenario starts, and waitForText
 * polls its semantics tree between steps.
 */
package app.lists

import android.content.Intent
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.evtetec.courier.EventCourier
import com.evtetec.home.HomeActivity
import com.evtetec.velmedex.ConfigHost
import com.evtetec.velmedex.application.VelmeDexApplication
import events.TimeTrigger
import org.junit.Assert.assertEquals
import org.junit.ClassRule
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

/** A tab's feed list tells the courier once that it is first shown, whatever the tab does after. */
@RunWith(RobolectricTestRunner::class)
class TopLevelListFactoryTest {
    companion object {
        @get:ClassRule
        @JvmStatic
        val host = ConfigHost()
    }

    @get:Rule
    val compose = createEmptyComposeRule()

    /**
     * Waits up to 20 s for at least one node showing the text; waitUntil throws on timeout, which
     * fails the test.
     */
    private fun waitForText(text: String) =
        compose.waitUntil(20_000) { compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    @Test
    fun eachTabsListTellsItsFirstDisplayOnce() {
        val courier = ApplicationProvider.getApplicationContext<VelmeDexApplication>().serviceSubcomponent.telemetry().courier()
        val triggers = (courier as EventCourier).events().filter { it is TimeTrigger }.test()
        ActivityScenario.launch<HomeActivity>(Intent(ApplicationProvider.getApplicationContext(), HomeActivity::class.java))
        waitForText("Top Stories")
        // Draining the main looper runs any queued main-thread work before the count is read, so a
        // late event is not missed.
        ShadowLooper.idleMainLooper()
        assertEquals(1, triggers.valueCount())

        compose.onNodeWithTag("My News_tab").performClick()
        waitForText("Your Topics")
        compose.onNodeWithTag("Home_tab").performClick()
        waitForText("Top Stories")
        ShadowLooper.idleMainLooper()
        assertEquals(2, triggers.valueCount())
    }
}
