/*
 * Tests the welcome screen's exit in two passes. First, tapping Get started stores the onboarding
 * flag in the graph's shared preferences and starts HomeActivity. Then, with the flag cleared and
 * a test account signed in through the identity navigation, a fresh launch must set the flag
 * itself, start HomeActivity and finish. waitUntil drives the main looper and fails after 20
 * seconds, and startedScreen reads the intent the activity started.
 */
package com.evtetec.velmedex.welcomescreen

import android.os.Looper
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.evtetec.dtci.cuento.core.navigation.navigate
import com.evtetec.home.HomeActivity
import com.evtetec.id.android.Guest
import com.evtetec.id.android.OneID
import com.evtetec.id.android.Profile
import com.evtetec.identity.oneid.OneIdRepository
import com.evtetec.identity.oneid.RequestType
import com.evtetec.navigation.ActivityArguments
import com.evtetec.velmedex.ConfigHost
import com.evtetec.velmedex.application.VelmeDexApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WelcomeScreenActivityTest {
    companion object {
        @get:ClassRule
        @JvmStatic
        val host = ConfigHost()
        /**
         * The exact preferences key the test reads and clears.
         */
        private const val ONBOARDED = "com.evtetec.velmedex.bootstrap.AbcBootstrapOnExitNavigationFunctionFactory.onboardingInterestsSelectionComplete"
    }

    @get:Rule
    val compose = createEmptyComposeRule()

    private val application get() = ApplicationProvider.getApplicationContext<VelmeDexApplication>()
    private val preferences get() = application.serviceSubcomponent.sharedPreferences()

    /**
     * Unlike awaitMain, this runs only tasks due now without moving the clock. It checks the
     * condition once more after the loop, so a timeout fails the assertion.
     */
    private fun waitUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!condition() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        assertTrue(condition())
    }

    private fun startedScreen(scenario: ActivityScenario<WelcomeScreenActivity>): String? {
        var screen: String? = null
        // The flag is stored before the result reaches the main thread, which starts the next screen.
        waitUntil { if (screen == null) scenario.onActivity { screen = shadowOf(it).nextStartedActivity?.component?.className }; screen != null }
        return screen
    }

    @Test
    fun getStartedStoresTheOnboardingFlagAndASignedInUserSkipsTheScreen() {
        val scenario = ActivityScenario.launch(WelcomeScreenActivity::class.java)
        compose.onNodeWithText("Welcome").assertExists()
        assertFalse(preferences.getBoolean(ONBOARDED, false))
        compose.onNodeWithText("Get started").performClick()
        waitUntil { preferences.getBoolean(ONBOARDED, false) }
        compose.waitForIdle()
        assertEquals(HomeActivity::class.java.name, startedScreen(scenario))

        // commit writes synchronously, so the flag is gone before the signed-in launch checks it.
        preferences.edit().remove(ONBOARDED).commit()
        val identity = application.serviceSubcomponent.getIdentityManager() as OneIdRepository
        // The shared identity instance throws until it is initialised, so the test waits for it
        // before setting a test account.
        waitUntil { runCatching { OneID.shared() }.isSuccess }
        OneID.shared().testAccount = Guest(Profile("reader@example.com", "reader", "US"))
        // Runs the login navigation with the test account in place, then waits until the user
        // counts as logged in.
        ActivityArguments.Identity(ActivityArguments.Identity.Screen.LOGIN).navigate(RequestType(application), identity)
        waitUntil { OneID.shared().isLoggedIn() }

        val signedIn = ActivityScenario.launch(WelcomeScreenActivity::class.java)
        waitUntil { preferences.getBoolean(ONBOARDED, false) }
        compose.waitForIdle()
        assertEquals(HomeActivity::class.java.name, startedScreen(signedIn))
        // The signed-in launch must finish itself right after starting Home.
        signedIn.onActivity { assertTrue(it.isFinishing) }
    }
}
