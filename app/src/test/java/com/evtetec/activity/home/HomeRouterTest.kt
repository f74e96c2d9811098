/*
 * Launches the home activity and checks two HomeRouter paths. Handling OpenAccount for a signed-in
 * user emits an ACCOUNT_UPDATED identity event. After onboarding is complete, the first launch
 * opens the paywall with the Monthly variant and records ONBOARDING_SHOWN, so a second launch
 * opens nothing. launch waits for the Home tab before returning, and the shared OneID instance is
 * cleared by reflection after each test.
 */
package com.evtetec.activity.home

import android.content.Intent
import android.os.Looper
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithTag
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.evtetec.activity.home.viewmodel.HomeSideEffect
import com.evtetec.helper.activity.ActivityHelper
import com.evtetec.home.ActivityHomeDependencies
import com.evtetec.home.HomeActivity
import com.evtetec.id.android.Guest
import com.evtetec.id.android.OneID
import com.evtetec.id.android.Profile
import com.evtetec.identity.core.IdentityEvent
import com.evtetec.identity.oneid.RequestType
import com.evtetec.purchase.PaywallActivity
import com.evtetec.velmedex.application.VelmeDexApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import com.evtetec.velmedex.ConfigHost
import org.junit.After
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class HomeRouterTest {
    companion object {
        @get:ClassRule
        @JvmStatic
        val host = ConfigHost()
    }

    @get:Rule
    val compose = createEmptyComposeRule()

    /**
     * A getter, so each use reads the current application rather than one captured when the test
     * instance was built.
     */
    private val application get() = ApplicationProvider.getApplicationContext<VelmeDexApplication>()

    private fun launch() = ActivityScenario.launch<HomeActivity>(Intent(application, HomeActivity::class.java)).also {
        compose.waitUntil(20_000) { compose.onAllNodesWithTag("Home_tab").fetchSemanticsNodes().isNotEmpty() }
        compose.waitForIdle()
    }

    /** The sign-in stand-in is a process-wide singleton: no test after this one finds it signed in. */
    @After
    fun forgetTheSignIn() = OneID::class.java.getDeclaredField("shared").apply { isAccessible = true }.set(null, null)

    @Test
    fun openAccountUpdatesTheSignedInAccountsProfile() {
        val identity = application.serviceSubcomponent.getIdentityManager()
        val updates = identity.state().filter { it.event == IdentityEvent.ACCOUNT_UPDATED }.test()
        val scenario = launch()
        // OneID.shared() can throw until the instance exists, so runCatching polls until a call
        // succeeds after the launch.
        compose.waitUntil(20_000) { runCatching { OneID.shared() }.isSuccess }
        // The test account is set before login is requested.
        OneID.shared().testAccount = Guest(Profile("reader@example.com", "reader", "US"))
        val login = identity.login(RequestType(application)).test()
        // Each poll drains the main looper, so queued main-thread work can finish the login within
        // the 20 s limit.
        compose.waitUntil(20_000) { shadowOf(Looper.getMainLooper()).idle(); login.valueCount() == 1 }
        scenario.onActivity { activity ->
            val graph = application.serviceSubcomponent
            // Builds a router on the live activity with the graph's courier and sends OpenAccount
            // on the main thread inside onActivity.
            HomeRouter(ActivityHomeDependencies(activity, graph), ActivityHelper(activity), graph.telemetry().courier())
                .handle(HomeSideEffect.OpenAccount)
        }
        compose.waitUntil(20_000) { shadowOf(Looper.getMainLooper()).idle(); updates.valueCount() == 1 }
    }

    @Test
    fun thePaywallOpensOnceAfterOnboarding() {
        application.serviceSubcomponent.sharedPreferences().edit()
            .putBoolean(ActivityHomeDependencies.ONBOARDING_COMPLETE_KEY, true).commit()
        // Closing the scenario leaves the paywall intent queued on the shadow application;
        // nextStartedActivity takes it off the queue.
        launch().close()
        val paywall = shadowOf(application).nextStartedActivity
        assertEquals(PaywallActivity::class.java.name, paywall.component?.className)
        assertEquals("Monthly", paywall.getStringExtra(PaywallActivity.EXTRA_VARIANT))
        assertTrue(application.serviceSubcomponent.sharedPreferences().getBoolean("ONBOARDING_SHOWN", false))

        launch()
        // The second launch starts no activity, so the paywall is not opened again once
        // ONBOARDING_SHOWN is set.
        assertNull(shadowOf(application).nextStartedActivity)
    }
}
