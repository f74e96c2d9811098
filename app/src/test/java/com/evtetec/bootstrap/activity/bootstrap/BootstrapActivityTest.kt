/*
 * Launches BootstrapActivity with the package's launcher intent and checks where it goes. Once
 * onboarding is marked done, the splash shows its title and leaves for HomeActivity; otherwise it
 * opens the welcome screen. The launch and onboardingDone helpers in the companion are shared with
 * DeepLinkLaunchTest. Onboarding state is a boolean in the graph's shared preferences under
 * ONBOARDING_DONE.
 */
package com.evtetec.bootstrap.activity.bootstrap

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.evtetec.home.HomeActivity
import com.evtetec.libupdate.UpdateActivity
import com.evtetec.velmedex.ConfigHost
import com.evtetec.velmedex.R
import com.evtetec.velmedex.application.VelmeDexApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BootstrapActivityTest {
    companion object {
        @get:ClassRule
        @JvmStatic
        val host = ConfigHost()

        const val ONBOARDING_DONE =
            "com.evtetec.velmedex.bootstrap.AbcBootstrapOnExitNavigationFunctionFactory.onboardingInterestsSelectionComplete"

        /** Launches the launcher as the system does and returns the splash and the screen it leaves for. */
        fun launch(data: Uri? = null): Pair<BootstrapActivity, Intent> {
            val application = ApplicationProvider.getApplicationContext<VelmeDexApplication>()
            // Uses the launcher intent with optional data, so a link launch takes the same entry
            // point as a plain launch.
            val launch = application.packageManager.getLaunchIntentForPackage(application.packageName)!!.setData(data)
            val activity = Robolectric.buildActivity(BootstrapActivity::class.java, launch).setup().get()
            var next: Intent? = null
            // Up to 200 rounds of draining the main looper and checking for a started activity,
            // with 50 ms sleeps, so the wait lasts about 10 s before checkNotNull fails.
            for (i in 0 until 200) {
                shadowOf(Looper.getMainLooper()).idle()
                next = shadowOf(activity).nextStartedActivity
                if (next != null) break
                Thread.sleep(50)
            }
            return activity to checkNotNull(next) { "the bootstrap opened nothing" }
        }

        fun onboardingDone(done: Boolean) =
            ApplicationProvider.getApplicationContext<VelmeDexApplication>().serviceSubcomponent.sharedPreferences()
                .edit().putBoolean(ONBOARDING_DONE, done).commit()
    }

    @Test
    fun showsTheSplashThenHomeOnceOnboardingIsDone() {
        onboardingDone(true)
        val (splash, next) = launch()
        assertEquals("News", splash.findViewById<TextView>(R.id.start_bootstrap_title)?.text)
        assertEquals(HomeActivity::class.java.name, next.component?.className)
        assertTrue(splash.isFinishing)
    }

    @Test
    fun opensTheWelcomeScreenUntilOnboardingIsDone() {
        // This test never sets the flag, and the bootstrap goes to the welcome screen.
        val (_, next) = launch()
        assertEquals("com.evtetec.velmedex.welcomescreen.WelcomeScreenActivity", next.component?.className)
    }
}
