/*
 * Checks that the application's service graph starts its feature-gated analytics and hands the
 * tester configuration receiver the session that the graph itself keeps. The test reads the
 * private delegate field by reflection. It polls until vision analytics is on and the receiver has
 * a configuration, then compares the two session ids.
 */
package app.injection

import analytics.tracking.FeatureGatedAnalytics
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.evtetec.velmedex.ConfigHost
import com.evtetec.velmedex.application.VelmeDexApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import tester.TesterConfigurationReceiver

@RunWith(RobolectricTestRunner::class)
class GraphFactoriesTest {
    companion object {
        @get:ClassRule
        @JvmStatic
        val host = ConfigHost()
    }

    @Test
    fun startBuildsItsPartsThroughTheFactories() {
        val application = ApplicationProvider.getApplicationContext<VelmeDexApplication>()
        val graph = application.serviceSubcomponent as ApplicationComponent
        val analytics = graph.featureGatedAnalytics()
        val testerSuite = FeatureGatedAnalytics::class.java.getDeclaredField("delegate")
            .apply { isAccessible = true }.get(analytics) as TesterConfigurationReceiver
        // Polls at most 500 times, sleeping 20 ms and draining the main looper each round, so the
        // wait ends after about 10 s; once both conditions hold, the remaining rounds do nothing.
        repeat(500) {
            if (!analytics.visionEnabled.get() || testerSuite.configuration == null) {
                Thread.sleep(20); shadowOf(Looper.getMainLooper()).idle()
            }
        }

        assertTrue(analytics.visionEnabled.get())
        // the tester suite names the run by the session SessionFactory made, the one the graph keeps
        assertEquals(graph.session().sessionId(), testerSuite.configuration!!.sessionId)
    }
}
