/*
 * Two Robolectric classes for the experiments fetch. One reads the variants served by the
 * configuration host. The other uses a host built with no status and swaps the computation
 * scheduler for a TestScheduler, so timeouts pass in virtual time. That test expects no value
 * after 10 seconds and an empty Experiments after 20.
 */
package app.experiments

import androidx.test.core.app.ApplicationProvider
import com.evtetec.experiments.api.model.Experiments
import com.evtetec.velmedex.ConfigHost
import com.evtetec.velmedex.TestHost
import com.evtetec.velmedex.application.VelmeDexApplication
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

private val graph get() = ApplicationProvider.getApplicationContext<VelmeDexApplication>().serviceSubcomponent

@RunWith(RobolectricTestRunner::class)
class ExperimentsTest {
    companion object {
        @get:ClassRule
        @JvmStatic
        val host = ConfigHost()
    }

    @Test
    fun theVariantsComeFromTheHost() =
        assertEquals(mapOf("home-layout" to "stacked", "paywall-copy" to "b"), graph.experiments().getExperiments().blockingGet().variants)
}

@RunWith(RobolectricTestRunner::class)
class ExperimentsTimeoutTest {
    companion object {
        @get:ClassRule
        @JvmStatic
        val host = TestHost(status = null)
    }

    /**
     * Restores RxJava's default schedulers so later tests don't run on this test's clock.
     */
    @After
    fun resetSchedulers() = RxJavaPlugins.reset()

    @Test
    fun whenTheHostTimesOutTwiceTheExperimentsAreEmpty() {
        val clock = TestScheduler()
        // Must be installed before getExperiments subscribes, so its timers land on this clock.
        RxJavaPlugins.setComputationSchedulerHandler { clock }
        val experiments = graph.experiments().getExperiments().test()

        clock.advanceTimeBy(10, TimeUnit.SECONDS)
        experiments.assertNoValues()
        clock.advanceTimeBy(10, TimeUnit.SECONDS)
        // The second 10 virtual seconds end the wait, and the stream then yields one default
        // Experiments; awaitDone allows up to 5 real seconds for it to finish.
        experiments.awaitDone(5, TimeUnit.SECONDS).assertValue(Experiments())
    }
}
