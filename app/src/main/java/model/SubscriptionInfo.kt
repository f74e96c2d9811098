package model

/** What a subscription is for; each kind is routed to its own handler by its class. */
interface SubscriptionInfo
