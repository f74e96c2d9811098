/*
 * Checks that a session start reaches the vision sink only with the "vision-enabled" flag on and
 * consent given. The abstract base holds the shared steps: it loads the flag, records consent,
 * waits for the consent status to reach the sink, sends a session start, and then returns the
 * values the sink recorded under "updateSwid". The subclasses differ only in their configuration
 * host, and the flag-off class builds its own host.
 */
package analytics.tracking

import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.evtetec.courier.ConstantContextCourier
import com.evtetec.libmarketingprivacy.MarketingPrivacyService
import com.evtetec.velmedex.ConfigHost
import com.evtetec.velmedex.application.VelmeDexApplication
import context.SessionContext
import java.nio.file.Files
import lifecycle.SessionStartEvent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.server.FeedServer
import tester.TesterConfigurationReceiver

/** Session starts reach the vision sink through the bus only with its remote flag on and consent given. */
abstract class VisionSink {
    private val application get() = ApplicationProvider.getApplicationContext<VelmeDexApplication>()
    private val analytics get() = application.serviceSubcomponent.featureGatedAnalytics()
    /**
     * Reads the private "delegate" field of FeatureGatedAnalytics by reflection; a renamed field
     * or a different delegate type makes this throw.
     */
    private val sink get() = FeatureGatedAnalytics::class.java.getDeclaredField("delegate")
        .apply { isAccessible = true }.get(analytics) as TesterConfigurationReceiver

    /**
     * Up to 250 rounds, each sleeping 20 ms and idling the main looper while the condition is
     * false. It gives up after about 5 seconds without failing, so the caller's assertions decide.
     */
    protected fun idleUntil(condition: () -> Boolean) =
        repeat(250) { if (!condition()) { Thread.sleep(20); shadowOf(Looper.getMainLooper()).idle() } }

    protected fun swidsAfterSessionStart(consent: Boolean): List<Any?> {
        // Blocks until the flag's configuration is loaded, so the gate knows the flag before
        // consent is recorded.
        application.serviceSubcomponent.getAnalyticsReceivers().feature("vision-enabled").blockingGet()
        MarketingPrivacyService.record(application, consent)
        // Waits for the consent status to reach the sink, so the session start is sent only after
        // consent is in place.
        idleUntil { sink.recorded.any { it.second == consentStatus(consent) } }
        // Session "s1" with the identity "{swid-1}", which is the value expected back.
        ConstantContextCourier(application.serviceSubcomponent.telemetry().courier(), SessionContext("s1", SessionContext.Identity("{swid-1}", true)))
            .send(SessionStartEvent)
        // Runs the main looper's pending work so the bus delivers the session start before the
        // sink is read.
        shadowOf(Looper.getMainLooper()).idle()
        return sink.recorded.filter { it.first == "updateSwid" }.map { it.second }
    }

    private fun consentStatus(allowed: Boolean) = consent.ConsentStatus.of(allowed)
}

@RunWith(RobolectricTestRunner::class)
class VisionSinkTest : VisionSink() {
    companion object {
        @get:ClassRule
        @JvmStatic
        val host = ConfigHost()
    }

    @Test
    fun withTheFlagOnAndConsentTheSessionReachesTheSink() = assertEquals(listOf("{swid-1}"), swidsAfterSessionStart(consent = true))

    @Test
    fun withoutConsentNothingIsRecorded() = assertTrue(swidsAfterSessionStart(consent = false).isEmpty())
}

/**
 * The same steps with a host whose "vision-enabled" feature has one item that is off.
 */
@RunWith(RobolectricTestRunner::class)
class VisionSinkFlagOffTest : VisionSink() {
    companion object {
        /** The configuration host with "vision-enabled" off. */
        @get:ClassRule
        @JvmStatic
        val host = object : ExternalResource() {
            private lateinit var server: FeedServer

            override fun before() {
                val root = Files.createTempDirectory("features-off")
                Files.createDirectories(root.resolve("config"))
                // The file sits at config/features.json under the root, which is the path
                // RemoteFeatureFlags appends to the base URL.
                Files.writeString(root.resolve("config/features.json"), """{"features": [{"identifier": "vision-enabled", "items": [{"enabled": false}]}]}""")
                server = FeedServer(root, 0)
                System.setProperty("app.baseUrl", server.url())
            }

            override fun after() {
                // Cleared so later test classes don't reach this host after it closes.
                System.clearProperty("app.baseUrl")
                server.close()
            }
        }
    }

    @Test
    fun withTheFlagOffNothingIsRecordedEvenWithConsent() = assertTrue(swidsAfterSessionStart(consent = true).isEmpty())
}
