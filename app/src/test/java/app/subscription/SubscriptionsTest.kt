/*
 * Starts a FeedServer from the stubs directory and points app.baseUrl at it. It then checks the
 * graph's subscriptions: each key has only one stream, each topic update goes through the supplied
 * UpdateFetcher, updates the fetcher returns empty for are dropped, and the topic subscription
 * ends after unsubscribe.
 */
package app.subscription

import androidx.test.core.app.ApplicationProvider
import com.evtetec.velmedex.application.VelmeDexApplication
import com.evtetec.velmedex.application.injection.DefaultServiceSubcomponent
import io.reactivex.Maybe
import model.SubscriptionInfo
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.server.FeedServer
import java.nio.file.Paths

/** Live updates by key, routed to the graph's subscription manager over the host's topic socket. */
@RunWith(RobolectricTestRunner::class)
class SubscriptionsTest {
    private lateinit var server: FeedServer

    @Before
    fun startHost() {
        server = FeedServer(Paths.get("../stubs/app/server"), 0)
        System.setProperty("app.baseUrl", server.url())
    }

    @After
    fun stopHost() {
        System.clearProperty("app.baseUrl")
        // The property is cleared before the server closes, so later tests do not read the address
        // of a stopped server.
        server.close()
    }

    @Test
    fun oneStreamAKeyGetsTheTopicsUpdatesUntilUnsubscribed() {
        val graph = ApplicationProvider.getApplicationContext<VelmeDexApplication>().serviceSubcomponent as DefaultServiceSubcomponent
        // Returns empty for payloads containing skip and otherwise prefixes the payload with the
        // key id, so only the second published update reaches the stream.
        val subscriptions = graph.subscriptions(object : SubscriptionManager.UpdateFetcher {
            override fun fetchUpdate(subscriptionInfo: SubscriptionInfo.Key, update: com.evtetec.fastcast.TopicUpdate) =
                if (update.payload.data.contains("skip")) Maybe.empty() else Maybe.just<Any>(subscriptionInfo.id() + ": " + update.payload.data)
        })
        val key = SubscriptionInfo.Key("scores")
        val updates = subscriptions.observe(key).test()
        subscriptions.observe(key).test().assertComplete() // the key already has its stream

        // Waits up to 400 × 25 ms, about 10 s, for the server to see a subscriber on the topic
        // before anything is published.
        repeat(400) { if (server.topics().subscribers("scores") == 0) Thread.sleep(25) }
        server.topics().publish("scores", "\"skip\"")
        server.topics().publish("scores", "\"3-1\"")
        updates.awaitCount(1)
        assertEquals(listOf("scores: \"3-1\""), updates.values())

        subscriptions.unsubscribe(key)
        // Uses the same bounded wait in reverse, until the server counts no subscribers after
        // unsubscribe.
        repeat(400) { if (server.topics().subscribers("scores") > 0) Thread.sleep(25) }
        assertEquals(0, server.topics().subscribers("scores"))
    }
}
