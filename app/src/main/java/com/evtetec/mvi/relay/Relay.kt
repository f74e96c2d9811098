package com.evtetec.mvi.relay

import android.content.Intent
import com.evtetec.cuento.eventdispatch.DispatchedEventNode
import com.evtetec.mvi.MviEvent
import io.reactivex.Observable

/** An event relayed from the host to its screens, such as a back press. */
interface Relay : MviEvent

/** The host got a new intent. */
class NewIntentEvent(private val intent: Intent) : Relay {
    fun intent(): Intent = intent
}

/** The selected tab was tapped again. */
data object TabReselected : MviEvent

/** The events a host relays. */
interface RelayBus {
    fun <T> eventsOf(type: Class<T>): Observable<T>
}

/** A screen that takes relayed events through its own node. */
interface ChildRelay {
    fun eventNode(): DispatchedEventNode<Relay>
}

/** A screen that takes some events for itself; the matcher says which. */
interface RelayInterceptor {
    fun matcher(): Matcher

    fun interface Matcher {
        fun matches(event: MviEvent): Boolean
    }
}
