/*
 * Checks that a bootstrap launch with onboarding finished obtains a session token whose subject is
 * the stored device id, that the token is also persisted, and that a device id left under an older
 * key is reused. awaitToken polls the token repository while draining the main looper.
 */
package com.evtetec.identity.dtci

import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import app.injection.ApplicationComponent
import com.evtetec.bootstrap.activity.bootstrap.BootstrapActivityTest
import com.evtetec.velmedex.ConfigHost
import com.evtetec.velmedex.application.VelmeDexApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class SessionTokenTest {
    companion object {
        @get:ClassRule
        @JvmStatic
        val host = ConfigHost()
    }

    private val graph get() = ApplicationProvider.getApplicationContext<VelmeDexApplication>().serviceSubcomponent as ApplicationComponent

    /**
     * Polls for up to 100 rounds. Each round drains the main looper, then waits at most 50 ms for
     * a non-blank token. A timeout becomes an empty stream, so blockingFirst returns "" and the
     * loop carries on until a token arrives or the rounds run out.
     */
    private fun awaitToken(): String {
        for (i in 0 until 100) {
            shadowOf(Looper.getMainLooper()).idle()
            graph.tokenRepository().tokenChanges().filter { it.isNotBlank() }.timeout(50, TimeUnit.MILLISECONDS)
                .onErrorResumeNext(io.reactivex.Observable.empty()).blockingFirst("").let { if (it.isNotEmpty()) return it }
        }
        throw AssertionError("no session token")
    }

    @Test
    fun theStartGetsASessionTokenForThisDeviceThatAnEmptyStoreCannotRead() {
        BootstrapActivityTest.onboardingDone(true)
        BootstrapActivityTest.launch()
        val token = awaitToken()
        val deviceId = graph.sharedPreferences().getString("com.evtetec.velmedex.deviceId", null)
        // TokenDecoder.subject reads the token's subject, which must equal the id stored under the
        // app's deviceId key.
        assertEquals(deviceId, TokenDecoder.subject(token))
        // kept in the token module's own preferences, written after the token is announced
        val stored = graph.application().getSharedPreferences("RETROFIT_CLIENT_MODULE", 0)
        // Polls up to 100 times at 20 ms intervals, about two seconds in all, because the stored
        // copy can be written after the token event.
        repeat(100) { if (stored.getString("NETWORK_TOKEN", null) == null) Thread.sleep(20) }
        assertEquals(token, stored.getString("NETWORK_TOKEN", null))
        // Input that cannot be parsed decodes to null.
        assertNull(TokenDecoder().decode("not a token", {}, {}))
    }

    @Test
    fun theTokenIsIssuedForTheDeviceIdAnEarlierVersionLeft() {
        // commit writes synchronously, so the older key is in place before bootstrap reads it.
        graph.sharedPreferences().edit().putString("device_id", "earlier-device").commit()
        BootstrapActivityTest.onboardingDone(true)
        BootstrapActivityTest.launch()
        assertEquals("earlier-device", TokenDecoder.subject(awaitToken()))
    }
}
