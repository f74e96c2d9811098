/*
 * Launches the home activity, lets it reach RESUMED and then moves it back to CREATED. It then
 * checks the AndroidMviTelemetryEvent stream on the courier: the lifecycle states must come in
 * order, and every view state must be a HomeViewState. A local await polls the state of the last
 * event, and the list of transitions is built by dropping consecutive repeats.
 */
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

        // Polls at most 250 times at 20 ms, about 5 s, and returns quietly on timeout, so a missed
        // state shows up in the assertions below rather than here.
        fun await(state: Lifecycle.State) = repeat(250) { if (events.values().lastOrNull()?.lifecycleState != state) Thread.sleep(20) }
        ActivityScenario.launch<HomeActivity>(Intent(application, HomeActivity::class.java)).use { scenario ->
            await(Lifecycle.State.RESUMED)
            scenario.moveToState(Lifecycle.State.CREATED)
            await(Lifecycle.State.CREATED)
        }

        // the states in the order the screen went through them (stopping passes through STARTED again)
        val states = events.values().map { it.lifecycleState }.zipWithNext().filter { (a, b) -> a != b }.map { it.second }
        // For events CREATED, CREATED, STARTED, RESUMED, RESUMED, STARTED, CREATED, the changing
        // pairs give STARTED, RESUMED, STARTED, CREATED; take(4) ignores any later changes.
        assertEquals(listOf(Lifecycle.State.STARTED, Lifecycle.State.RESUMED, Lifecycle.State.STARTED, Lifecycle.State.CREATED), states.take(4))
        // The initial CREATED never appears in the transition list, which keeps only the second
        // state of each pair, so it is checked on the first event.
        assertEquals(Lifecycle.State.CREATED, events.values().first().lifecycleState)
        assertTrue(events.values().all { it.viewState is HomeViewState })
    }
}
