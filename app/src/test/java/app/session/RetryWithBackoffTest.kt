/*
 * Checks RetryWithBackoff as a retryWhen handler. A source that always fails with IOException is
 * retried after a 1000 ms backoff on a virtual clock. A network that is lost and then regained
 * triggers the next retry without waiting for the backoff. The shadow connectivity manager
 * supplies the registered network callbacks, and a TestScheduler replaces the computation
 * scheduler, so time moves only when the test advances it.
 */
package app.session

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import androidx.test.core.app.ApplicationProvider
import io.reactivex.Observable
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import java.io.IOException
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetwork
import org.robolectric.shadows.ShadowNetworkCapabilities

@RunWith(RobolectricTestRunner::class)
class RetryWithBackoffTest {
    private val application = ApplicationProvider.getApplicationContext<android.app.Application>()
    private val connectivity = shadowOf(application.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)
    private val network = ShadowNetwork.newInstance(1)
    private val clock = TestScheduler()

    @After
    fun resetSchedulers() = RxJavaPlugins.reset()

    /** The callback of the current wait: each failed attempt listens afresh. */
    private fun callback() = connectivity.networkCallbacks.single()

    private fun networkUp() = callback().onCapabilitiesChanged(network, ShadowNetworkCapabilities.newInstance().also {
        shadowOf(it).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    })

    @Test
    fun aRetryWaitsItsBackoffAndFiresAtOnceWhenTheNetworkComesBack() {
        // Set before the chain is subscribed, so any timer taken from the computation scheduler
        // runs on the virtual clock.
        RxJavaPlugins.setComputationSchedulerHandler { clock }
        val attempts = AtomicInteger()
        Observable.defer { attempts.incrementAndGet(); Observable.error<Unit>(IOException("offline")) }
            .retryWhen(RetryWithBackoff(application, 1000)).test()

        networkUp()
        // At 999 ms the first backoff has not elapsed, so only the initial attempt has run; one
        // more millisecond reaches 1000 and resubscribes.
        clock.advanceTimeBy(999, TimeUnit.MILLISECONDS)
        assertEquals(1, attempts.get())
        clock.advanceTimeBy(1, TimeUnit.MILLISECONDS)
        assertEquals(2, attempts.get())

        // the second wait is 2 s, but the network going down and coming back retries at once
        callback().onLost(network)
        networkUp()
        assertEquals(3, attempts.get())
    }
}
