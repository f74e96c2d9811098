/*
 * Adds the telemetry context chain's attributes to New Relic signposts, merging them with per-call
 * attributes through one shared helper.
 */
package com.evtetec.velmedex.application.telemetry

import com.evtetec.telx.TelxContextChain
import com.evtetec.telx.newrelicdirect.NewRelicDirectReceiver
import java.util.concurrent.ConcurrentHashMap
import tracking.chainSequence

/**
 * Copies the chain into a new map first and runs the caller's block afterwards, so a caller key
 * equal to a chain key replaces the chain's value.
 */
private fun standardAttributes(context: TelxContextChain, attributes: ConcurrentHashMap<String, Any>.() -> Unit) =
    ConcurrentHashMap<String, Any>(chainSequence(context).toMap()).apply(attributes)

/** Opens a signpost with the chain's standard attributes and the given ones. */
fun NewRelicDirectReceiver.beginSignpostWithStandardAttributes(
    context: TelxContextChain,
    id: String,
    name: String,
    type: String,
    attributes: ConcurrentHashMap<String, Any>.() -> Unit = {}
) = beginSignpost(id, name, type, standardAttributes(context, attributes))

/** Records a signpost that ends at once. */
fun NewRelicDirectReceiver.recordSignpostWithStandardAttributes(
    context: TelxContextChain,
    name: String,
    type: String,
    attributes: ConcurrentHashMap<String, Any>.() -> Unit
) = recordSignpost(name, type, standardAttributes(context, attributes))
