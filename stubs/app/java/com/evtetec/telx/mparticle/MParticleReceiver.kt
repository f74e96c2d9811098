// Stand-in for the bus's analytics receiver (com.evtetec.telx.mparticle, a library of the app's own that
// no registry serves, over the analytics SDK): it sends nothing; it records every event and screen in memory.
package com.evtetec.telx.mparticle

import java.util.Collections
import mparticle.Tracking

class MParticleReceiver {
    data class Logged(val name: String, val category: Tracking.Category?, val attributes: Map<String, Any?>)

    /** Every event and screen logged, in order; screens have no category. */
    val recorded: MutableList<Logged> = Collections.synchronizedList(mutableListOf())

    fun logEvent(eventName: String, category: Tracking.Category, attributes: Map<String, Any?>) {
        recorded += Logged(eventName, category, attributes)
    }

    fun logScreen(screenName: String, attributes: Map<String, Any?>) {
        recorded += Logged(screenName, null, attributes)
    }
}
