/*
 * Launches the bootstrap with link data through BootstrapActivityTest.launch and checks which
 * screen each link ends on. App-scheme links lead to home on the my news tab, to settings, to the
 * image gallery and to the extended player. A web link on the app's site leads to settings, and an
 * unknown link leads to home with no tab.
 */
package com.evtetec.bootstrap.activity.bootstrap

import android.net.Uri
import com.evtetec.home.HomeActivity
import com.evtetec.settings.SettingsActivity
import com.evtetec.velmedex.ConfigHost
import org.junit.Assert.assertEquals
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DeepLinkLaunchTest {
    companion object {
        @get:ClassRule
        @JvmStatic
        val host = ConfigHost()
    }

    /**
     * Keeps only the started intent and drops the splash activity.
     */
    private fun opened(link: String) = BootstrapActivityTest.launch(Uri.parse(link)).second

    @Test
    fun aLinkEndsOnItsDestination() {
        opened("velmedex://my-news").let {
            assertEquals(HomeActivity::class.java.name, it.component?.className)
            assertEquals("my news", it.getStringExtra(HomeActivity.ARGUMENT_TAB_NAME))
        }
        assertEquals(SettingsActivity::class.java.name, opened("velmedex://settings").component?.className)
        assertEquals("com.evtetec.gallery.ImageGalleryActivity", opened("velmedex://photo/g1?position=2").component?.className)
        assertEquals(com.evtetec.velmedex.extendedplayer.EXTENDED_PLAYER_ACTIVITY, opened("velmedex://video/v1").component?.className)
    }

    @Test
    fun aPageOfTheAppsSiteEndsOnItsScreenThroughTheWebDeepLinkApi() {
        assertEquals(SettingsActivity::class.java.name, opened("https://velmedex.example/settings").component?.className)
    }

    @Test
    fun aLinkNoHandlerKnowsEndsOnHome() {
        // Onboarding is marked not done, yet the unknown link still ends on Home rather than on
        // the welcome screen.
        BootstrapActivityTest.onboardingDone(false)
        val home = opened("velmedex://nowhere/1")
        assertEquals(HomeActivity::class.java.name, home.component?.className)
        assertEquals(null, home.getStringExtra(HomeActivity.ARGUMENT_TAB_NAME))
    }
}
