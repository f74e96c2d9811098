/*
 * Sends each subscription call to one handler, chosen by the exact runtime class of the
 * SubscriptionInfo. The registry is copied when the object is built, so later changes to the
 * caller's map are ignored.
 */
package app.subscription

import io.reactivex.Observable
import model.SubscriptionInfo
import kotlin.reflect.KClass

class RoutingSubscriptions(registry: Map<KClass<out SubscriptionInfo>, RouteHandler>)
    : Subscriptions {
    private val handlers = registry.toMap()

    interface RouteHandler {
        fun observe(subscriptionInfo: SubscriptionInfo): Observable<Any>

        fun disposeAll()

        fun unsubscribe(subscriptionInfo: SubscriptionInfo)
    }

    /**
     * A subclass of a registered class finds no handler, so no handler is called for it.
     */
    override fun observe(subscriptionInfo: SubscriptionInfo) =
        (handlers[subscriptionInfo::class]?.observe(subscriptionInfo)).orEmpty()

    /**
     * Every registered handler is reached, including handlers that never observed anything.
     */
    override fun disposeAll() =
        handlers.values.forEach { handler ->
            handler.disposeAll()
        }

    override fun unsubscribe(subscriptionInfo: SubscriptionInfo) {
        handlers[subscriptionInfo::class]?.unsubscribe(subscriptionInfo)
    }
}
