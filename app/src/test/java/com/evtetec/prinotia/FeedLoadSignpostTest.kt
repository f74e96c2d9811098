/*
 * Launches HomeActivity and waits for the Top Stories header. It then looks up the
 * NewRelicDirectReceiver in the telemetry router and inspects the signpost it holds for the home
 * feed: its endpoint attribute, its single breadcrumb event and its completed result.
 */
package com.evtetec.prinotia

import android.content.Intent
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.evtetec.breadcrumb.Signpost
import com.evtetec.home.HomeActivity
import com.evtetec.telx.newrelicdirect.NewRelicDirectReceiver
import com.evtetec.velmedex.ConfigHost
import com.evtetec.velmedex.application.VelmeDexApplication
import org.junit.Assert.assertEquals
import org.junit.ClassRule
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The Home tab's page load opens the feed's signpost at the bus's performance receiver and ends it. */
@RunWith(RobolectricTestRunner::class)
class FeedLoadSignpostTest {
    /**
     * One ConfigHost is applied around the whole class by JUnit's class rule.
     */
    companion object {
        @get:ClassRule
        @JvmStatic
        val host = ConfigHost()
    }

    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun theHomePagesLoadIsSignposted() {
        ActivityScenario.launch<HomeActivity>(Intent(ApplicationProvider.getApplicationContext(), HomeActivity::class.java))
        // The header stands for a loaded page; the signpost's end is then asserted rather than
        // waited for.
        compose.waitUntil(20_000) { compose.onAllNodesWithText("Top Stories").fetchSemanticsNodes().isNotEmpty() }

        val telemetry = ApplicationProvider.getApplicationContext<VelmeDexApplication>().serviceSubcomponent.telemetry()
        // receiverFor returns a general type, hence the cast; getValue throws if no signpost is
        // keyed "home".
        val signpost = (telemetry.telx().router.receiverFor(NewRelicDirectReceiver::class.java) as NewRelicDirectReceiver).signposts.getValue("home")
        assertEquals("home", signpost.attributes["endpoint"])
        // Exactly one event is expected, so a repeated breadcrumb would fail the test.
        assertEquals(listOf("breadcrumb:FEED-A"), signpost.events)
        assertEquals(Signpost.Result.Completed, signpost.result)
    }
}
