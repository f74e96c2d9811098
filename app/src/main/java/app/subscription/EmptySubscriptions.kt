/*
 * Implements the subscriptions contract as a no-op: observe returns an empty stream and the other
 * calls do nothing.
 */
package app.subscription

import io.reactivex.Observable
import model.SubscriptionInfo

class EmptySubscriptions constructor() : Subscriptions {
    override fun observe(subscriptionInfo: SubscriptionInfo) = Observable.empty<Any>()

    override fun disposeAll() {}

    override fun unsubscribe(subscriptionInfo: SubscriptionInfo) {}
}
