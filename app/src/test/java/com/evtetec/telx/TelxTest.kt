/*
 * Checks how telemetry moves through the app's graph: events sent on the courier are routed by
 * telx to NewRelicDirectReceiver, which records signposts keyed by id. The first test follows one
 * extended-player session from start to back. The second registers handlers that throw and checks
 * that an error is reposted as a ConsumerErrorEvent once, while an error in that consumer goes to
 * the fatal handlers. Assertions follow the sends directly, with no looper idling between them.
 */
package com.evtetec.telx

import androidx.test.core.app.ApplicationProvider
import com.evtetec.breadcrumb.Signpost
import com.evtetec.courier.ConstantContextCourier
import com.evtetec.dtci.cuento.telx.media.events.MediaEvent
import com.evtetec.telx.event.ConsumerErrorEvent
import com.evtetec.telx.newrelicdirect.NewRelicDirectReceiver
import com.evtetec.velmedex.ConfigHost
import com.evtetec.velmedex.application.VelmeDexApplication
import com.evtetec.velmedex.extendedplayer.event.ExtendedPlayerBackEvent
import com.evtetec.velmedex.extendedplayer.event.ExtendedPlayerInitializeEvent
import com.evtetec.velmedex.extendedplayer.injection.ExtendedPlayerContext
import org.junit.Assert.assertEquals
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TelxTest {
    companion object {
        @get:ClassRule
        @JvmStatic
        val host = ConfigHost()
    }

    private val telemetry get() = ApplicationProvider.getApplicationContext<VelmeDexApplication>().serviceSubcomponent.telemetry()

    @Test
    fun theExtendedPlayersSignpostsOpenAndEndThroughTheBus() {
        // Every event sent through this courier carries the same ExtendedPlayerContext, with "v1"
        // as the current video and ["v1", "v2"] as the list.
        val player = ConstantContextCourier(telemetry.courier(), ExtendedPlayerContext("v1", listOf("v1", "v2")))
        player.send(ExtendedPlayerInitializeEvent)
        player.send(MediaEvent.PlayerInitialize("v1"))
        player.send(ExtendedPlayerBackEvent)

        // getValue below throws NoSuchElementException when a signpost key was never recorded, so
        // a missing signpost fails the test.
        val signposts = (telemetry.telx().router.receiverFor(NewRelicDirectReceiver::class.java) as NewRelicDirectReceiver).signposts
        // The video signpost holds both events in the order they were sent.
        assertEquals(listOf("viewDidLoad", "videoStarted"), signposts.getValue("v1").events)
        assertEquals(Signpost.Result.Success, signposts.getValue("v1").result)
        // The list's toString form is stored, so ["v1", "v2"] is recorded as "[v1, v2]".
        assertEquals("[v1, v2]", signposts.getValue("EPE:v1").attributes["videoIDs"])
        assertEquals(Signpost.Result.Success, signposts.getValue("EPE:v1").result)
        assertEquals("android", signposts.getValue("EPE:v1").attributes["platform"])
    }

    @Test
    fun aReceiverErrorIsRepostedAndAFailingErrorConsumerGoesToTheFatalHandlers() {
        val telx = telemetry.telx()
        val errors = mutableListOf<String>()
        val fatal = mutableListOf<Throwable>()
        // The handler stores the cause, so the asserted message is that of the exception the
        // consumer threw.
        telx.router.addFatalHandler { fatal += it.cause }
        // A consumer for String events that throws "boom"; its error should come back to the
        // second consumer as a ConsumerErrorEvent.
        telx.registry.register(Registration(String::class.java, NewRelicDirectReceiver::class.java) { _, _, _ -> error("boom") })
        telx.registry.register(Registration(ConsumerErrorEvent::class.java, NewRelicDirectReceiver::class.java) { event, _, _ ->
            errors += event.error.message!!
            // Throwing inside the error consumer must reach the fatal handler once, leaving errors
            // with only "boom".
            error("again")
        })

        telemetry.courier().send("an event")

        assertEquals(listOf("boom"), errors)
        assertEquals(listOf("again"), fatal.map { it.message })
    }
}
