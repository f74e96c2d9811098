// Stand-in for the bus's performance receiver (com.evtetec.telx.newrelicdirect, a library of the app's own
// that no registry serves, over the performance SDK): it sends nothing; it keeps the signposts in memory.
package com.evtetec.telx.newrelicdirect

import com.evtetec.breadcrumb.Signpost
import java.util.concurrent.ConcurrentHashMap

class NewRelicDirectReceiver {
    /** A signpost: its attributes, events and breadcrumbs in order, and its result once ended. */
    class Record(val name: String, val type: String) {
        val attributes = ConcurrentHashMap<String, Any>()
        val events: MutableList<String> = mutableListOf()
        @Volatile
        var result: Signpost.Result? = null
    }

    /** Open and ended signposts by id; recorded ones under their name. */
    val signposts = ConcurrentHashMap<String, Record>()

    fun beginSignpost(id: String, name: String, type: String, attributes: Map<String, Any>) {
        signposts[id] = Record(name, type).apply { this.attributes.putAll(attributes) }
    }

    fun recordSignpost(name: String, type: String, attributes: Map<String, Any>) {
        signposts[name] = Record(name, type).apply { this.attributes.putAll(attributes); result = Signpost.Result.Completed }
    }

    fun addEvent(id: String, event: String) {
        signposts[id]?.events?.add(event)
    }

    fun addBreadcrumb(id: String, breadcrumb: String) {
        signposts[id]?.events?.add("breadcrumb:$breadcrumb")
    }

    fun putAttributes(id: String, attributes: Map<String, Any>) {
        signposts[id]?.attributes?.putAll(attributes)
    }

    /** A signpost ends once; later ends are ignored. */
    fun endSignpost(id: String, result: Signpost.Result) {
        signposts[id]?.takeIf { it.result == null }?.result = result
    }
}
