/*
 * Robolectric tests that run the app's real graph against a configuration host and read what the
 * analytics receiver recorded. They cover a tab click from the home screen, a page view sent
 * through the courier with a fixed context, and launch and offsite events sent straight to the
 * courier.
 */
package analytics

import android.content.Intent
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithTag
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import braze.BrazeNotificationOpenedEvent
import browse.PageViewEvent
import deeplink.DeepLinkEvent
import launch.DirectLaunchEvent
import offsite.OffsiteEvent
import com.evtetec.courier.ConstantContextCourier
import com.evtetec.home.HomeActivity
import com.evtetec.telx.mparticle.MParticleReceiver
import com.evtetec.velmedex.ConfigHost
import com.evtetec.velmedex.application.VelmeDexApplication
import feature.FeatureContextBuilder
import mparticle.Tracking
import org.junit.Assert.assertEquals
import org.junit.ClassRule
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AnalyticsBusTest {
    companion object {
        /**
         * One host for the whole class, started before the first test and stopped after the last.
         */
        @get:ClassRule
        @JvmStatic
        val host = ConfigHost()
    }

    @get:Rule
    val compose = createEmptyComposeRule()

    /**
     * A getter, so each access reads the graph of the application in the current test.
     */
    private val graph get() = ApplicationProvider.getApplicationContext<VelmeDexApplication>().serviceSubcomponent
    private val analytics get() = graph.telemetry().telx().router.receiverFor(MParticleReceiver::class.java) as MParticleReceiver

    @Test
    fun aTabSelectionReachesTheAnalyticsReceiver() {
        ActivityScenario.launch<HomeActivity>(Intent(ApplicationProvider.getApplicationContext(), HomeActivity::class.java))
        // Waits up to 20 seconds for the tab bar to be composed, because clicking before it exists
        // would fail.
        compose.waitUntil(20_000) { compose.onAllNodesWithTag("Saved_tab").fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithTag("My News_tab").performClick()
        compose.waitForIdle()

        // single fails if the click records no tab interaction or more than one.
        val tab = analytics.recorded.single { it.name == "tab interaction" }
        assertEquals(Tracking.Category.OTHER, tab.category)
        // The tab's label "My News" arrives lowercased as the event detail, and the section is
        // "na".
        assertEquals("my news", tab.attributes["event_detail"])
        assertEquals("na", tab.attributes["section"])
        assertEquals("android", tab.attributes["platform"])
    }

    @Test
    fun aScreensPageViewReachesTheAnalyticsReceiverWithItsPageName() {
        // Sends the page view with the builder's context attached: page "Top Stories" and content
        // "story-1".
        ConstantContextCourier(graph.telemetry().courier(), FeatureContextBuilder("Top Stories", "story-1")).send(PageViewEvent)

        // single also proves that nothing besides the page view reached the receiver.
        val view = analytics.recorded.single()
        assertEquals("Top Stories", view.name)
        // The event name keeps the page's case, while the page_name attribute is lowercased.
        assertEquals("top stories", view.attributes["page_name"])
        assertEquals("story-1", view.attributes["content_id"])
        assertEquals("1.0", view.attributes["app_version"])
    }

    @Test
    fun aPushLaunchSuppressesTheNextLaunchAndOffsiteLinksAreToldApartByHost() {
        val courier = graph.telemetry().courier()
        courier.send(BrazeNotificationOpenedEvent(BrazeNotificationOpenedEvent.Notification("c1", 7, "Storm", "Take cover")))
        courier.send(DirectLaunchEvent)
        courier.send(DeepLinkEvent("velmedex://story/1"))
        courier.send(OffsiteEvent("story", "https://news.velmedex.example/a"))
        courier.send(OffsiteEvent("story", "https://elsewhere.example/b"))
        courier.send(OffsiteEvent("story", "not a url"))

        val launches = analytics.recorded.filter { it.name == "launch interaction" }.map { it.attributes }
        // Three launches are sent but only two are recorded: the direct launch right after the
        // push leaves nothing. The push carries its notification id 7 as "7", and the deep link
        // carries an empty id.
        assertEquals(listOf("push", "deeplink"), launches.map { it["event_detail"] })
        assertEquals(listOf("7", ""), launches.map { it["notification_id"] })
        val offsite = analytics.recorded.filter { it.name == "offsite interaction" }
        // The app's own host gives "internal", another host gives "external", and text that is not
        // a URL gives "na".
        assertEquals(listOf("internal", "external", "na"), offsite.map { it.attributes["weblink_type"] })
    }
}
