package com.evtetec.fastcast.common

import java.util.concurrent.TimeUnit

/** Takes events in. */
interface EventConsumer<Event : Any> {
    fun accept(event: Event)
}

/** How long to wait before a delayed event or signal. */
data class TriggerDelay(val duration: Long, val timeUnit: TimeUnit)

/** The next state and the side effects for an event, or null when the event changes nothing. */
fun interface ReductionFactory<Event : Any, State : Any, SideEffect> {
    fun reduce(state: State, event: Event): Pair<State, List<SideEffect>>?
}

/**
 * Handles events one at a time in the order they come: an event enqueued while another is being
 * handled (from the handler itself or another thread) waits for it.
 */
class EventQueue<Event : Any>(private val handler: (Event) -> Unit) {
    private val pending = ArrayDeque<Event>()
    private var draining = false

    fun enqueue(event: Event) {
        synchronized(this) {
            pending.addLast(event)
            if (draining) return
            draining = true
        }
        while (true) {
            val next = synchronized(this) {
                pending.removeFirstOrNull() ?: run { draining = false; null }
            } ?: return
            handler(next)
        }
    }
}
