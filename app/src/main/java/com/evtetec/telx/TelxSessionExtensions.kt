/*
 * Chains consumers onto a courier link. Each consumer becomes a LinkedCourier.Consumer that wraps
 * the previous link, and destroyConsumers calls destroy on each consumer in the set.
 */
package com.evtetec.telx

import com.evtetec.courier.CourierLink
import com.evtetec.courier.LinkedCourier

fun TelxConsumer.addSessionCouriers(parent: CourierLink): CourierLink = LinkedCourier.Consumer(parent) { e, ctx ->
    consume(e, ctx)
}

/**
 * The fold makes the last consumer in the set's iteration order the outermost link.
 */
fun Set<TelxConsumer>.addSessionCouriers(parent: CourierLink) : CourierLink = fold(parent) { p, c -> LinkedCourier.Consumer(p) { e, ctx -> c.consume(e, ctx) } }

fun Set<TelxConsumer>.destroyConsumers() = forEach { it.destroy() }
