package model

/** What a subscription is for; each kind is routed to its own handler by its class. */
interface SubscriptionInfo {
    /** The live updates of the topic [id]. */
    data class Key(private val id: String) : SubscriptionInfo {
        fun id() = id
    }
}
