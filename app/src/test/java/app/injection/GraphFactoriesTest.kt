package app.injection

import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.evtetec.velmedex.ConfigHost
import com.evtetec.velmedex.application.VelmeDexApplication
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class GraphFactoriesTest {
    companion object {
        @get:ClassRule
        @JvmStatic
        val host = ConfigHost()
    }

    @Test
    fun startCallsTheHostThroughTheNetworkComponent() {
        val application = ApplicationProvider.getApplicationContext<VelmeDexApplication>()
        val analytics = application.serviceSubcomponent.featureGatedAnalytics()
        repeat(500) { if (!analytics.visionEnabled.get()) { Thread.sleep(20); shadowOf(Looper.getMainLooper()).idle() } }

        // the feature catalog came from the host through the client NetworkComponentProvider builds, with its disk cache
        assertTrue(analytics.visionEnabled.get())
        assertTrue(File(application.cacheDir, "velmedex-okhttp-cache/journal").exists())
    }
}
