/*
 * Checks the dependency graph that the application builds at start against the configuration host
 * from the class rule: the app config values, the shared preferences file, the feature toggles,
 * and that feature-gated analytics becomes enabled.
 */
package com.evtetec.velmedex.application

import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import app.injection.AppConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import com.evtetec.velmedex.ConfigHost
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class VelmeDexApplicationTest {
    companion object {
        @get:ClassRule
        @JvmStatic
        val host = ConfigHost()
    }

    @Test
    fun graphBuildsAtStart() {
        val application = ApplicationProvider.getApplicationContext<VelmeDexApplication>()
        val graph = application.serviceSubcomponent

        assertEquals(AppConfig(1, "1.0", "velmedex", "android", "News"), graph.appConfig)
        // The key written through the graph is then read from "velmedex_preferences", which shows
        // the graph's preferences are that file.
        graph.sharedPreferences().edit().putBoolean("environment.override.verts", true).commit()
        assertTrue(application.getSharedPreferences("velmedex_preferences", 0).contains("environment.override.verts"))
        // toggles: features.json turns onboarding on and verts off; the developer override wins
        assertTrue(graph.isOnboardingEnabled())
        assertFalse(graph.isWatchDesignEnabled())
        assertTrue(graph.isVertsEnabled())
        // analytics start gated: features.json enables "vision-enabled", so calls will be forwarded
        val analytics = graph.featureGatedAnalytics()
        // Polls up to 500 times at 20 ms, about 10 s, idling the looper while the flag is false;
        // once it turns true the remaining rounds do nothing.
        repeat(500) { if (!analytics.visionEnabled.get()) { Thread.sleep(20); shadowOf(Looper.getMainLooper()).idle() } }
        assertTrue(analytics.visionEnabled.get())
    }
}
