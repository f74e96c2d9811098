package app.mvi

import android.content.Intent
import androidx.lifecycle.Lifecycle
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.evtetec.courier.EventCourier
import com.evtetec.home.HomeActivity
import com.evtetec.velmedex.ConfigHost
import com.evtetec.velmedex.application.VelmeDexApplication
import home2.HomeViewState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LifecycleStateObserverTest {
    companion object {
        @get:ClassRule
        @JvmStatic
        val host = ConfigHost()
    }

    @Test
    fun theHomeScreensLifecycleAndViewStateGoToTheCourier() {
        val application = ApplicationProvider.getApplicationContext<VelmeDexApplication>()
        val events = (application.serviceSubcomponent.telemetry().courier() as EventCourier).events()
            .ofType(AndroidMviTelemetryEvent::class.java).test()

        ActivityScenario.launch<HomeActivity>(Intent(application, HomeActivity::class.java)).use { scenario ->
            events.awaitCount(3)
            scenario.moveToState(Lifecycle.State.CREATED)
        }
        events.awaitCount(6)

        val states = events.values().map { it.lifecycleState }.distinct()
        assertEquals(listOf(Lifecycle.State.CREATED, Lifecycle.State.STARTED, Lifecycle.State.RESUMED, Lifecycle.State.DESTROYED), states)
        assertTrue(events.values().all { it.viewState is HomeViewState })
    }
}
