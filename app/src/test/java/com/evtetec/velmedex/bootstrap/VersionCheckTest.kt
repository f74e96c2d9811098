/*
 * Checks the version check from two sides. First, bootstrap launch against a config whose
 * update.json names a newer version opens UpdateActivity with that version name. Second, with no
 * such update the service falls back to an in-app update through a FakeAppUpdateManager. There, an
 * available update of priority 4 produces nothing, while priority 5 produces an action that shows
 * the immediate flow once given an activity.
 */
package com.evtetec.velmedex.bootstrap

import android.app.Activity
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.evtetec.bootstrap.activity.bootstrap.BootstrapActivityTest
import com.evtetec.courier.EventCourier
import com.evtetec.libupdate.UpdateActivity
import com.evtetec.libupdate.repository.UpdateRepository
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager
import io.reactivex.Maybe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.server.FeedServer
import java.io.File

@RunWith(RobolectricTestRunner::class)
class VersionCheckTest {
    @get:Rule
    val folder = TemporaryFolder()

    @Test
    fun aNewerVersionOfTheUpdateServiceOpensTheUpdateScreen() {
        val config = folder.newFolder("config")
        // The stub config is copied into a temporary folder so that only update.json changes.
        // versionCode 2 is above the 1 in the AppConfig checked by VelmeDexApplicationTest.
        File("../stubs/app/server/config").copyRecursively(config)
        File(config, "update.json").writeText("""{"versionCode": 2, "versionName": "2.0", "storeUrl": "market://details?id=x"}""")
        // The server serves the temporary root, whose "config" folder holds the copied files.
        FeedServer(folder.root.toPath(), 0).use { server ->
            System.setProperty("app.baseUrl", server.url())
            BootstrapActivityTest.onboardingDone(true)
            val (_, next) = BootstrapActivityTest.launch()
            // The second element of the launch pair is the Intent of the next screen.
            assertEquals(UpdateActivity::class.java.name, next.component?.className)
            assertEquals("2.0", next.getStringExtra("com.evtetec.libupdate.versionName"))
        }
        System.clearProperty("app.baseUrl")
    }

    @Test
    fun withoutOneThePlayFlowStartsForAnUpdateInProgressOrAnUrgentFlexibleOne() {
        val context = ApplicationProvider.getApplicationContext<android.app.Application>()
        val play = FakeAppUpdateManager(context)
        // An empty Maybe means there is no update from the update service, so the check turns to
        // the Play manager.
        val noUpdate = object : UpdateRepository {
            override val availableUpdate: Maybe<com.evtetec.libupdate.model.AppUpdateInfo> = Maybe.empty()
        }
        val service = AbcApplicationVersionCheckService(context, EventCourier(), noUpdate) { play }

        // Version 2 is offered at priority 4: the check completes with no value.
        play.setUpdateAvailable(2)
        play.setUpdatePriority(4)
        service.check().test().also { shadowOf(Looper.getMainLooper()).idle() }.assertNoValues().assertComplete()

        // At priority 5 the check emits exactly one action. The immediate flow stays hidden until
        // that action is called with an activity.
        play.setUpdatePriority(5)
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val update = service.check().test().also { shadowOf(Looper.getMainLooper()).idle() }.values().single()
        assertFalse(play.isImmediateFlowVisible)
        update(activity)
        assertTrue(play.isImmediateFlowVisible)
    }
}
