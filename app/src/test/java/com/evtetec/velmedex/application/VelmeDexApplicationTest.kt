package com.evtetec.velmedex.application

import androidx.test.core.app.ApplicationProvider
import app.injection.AppConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.server.FeedServer
import java.nio.file.Paths

@RunWith(RobolectricTestRunner::class)
class VelmeDexApplicationTest {
    private lateinit var server: FeedServer

    @Before
    fun startServer() {
        server = FeedServer(Paths.get("../stubs/app/server"), 0)
        System.setProperty("app.baseUrl", server.url())
    }

    @After
    fun stopServer() {
        System.clearProperty("app.baseUrl")
        server.close()
    }

    @Test
    fun graphBuildsAtStart() {
        val application = ApplicationProvider.getApplicationContext<VelmeDexApplication>()
        val graph = application.serviceSubcomponent

        assertEquals(AppConfig(1, "1.0", "velmedex", "android", "News"), graph.appConfig)
        graph.sharedPreferences().edit().putBoolean("environment.override.verts", true).commit()
        assertTrue(application.getSharedPreferences("velmedex_preferences", 0).contains("environment.override.verts"))
        // toggles: features.json turns onboarding on and verts off; the developer override wins
        assertTrue(graph.isOnboardingEnabled())
        assertFalse(graph.isWatchDesignEnabled())
        assertTrue(graph.isVertsEnabled())
    }
}
