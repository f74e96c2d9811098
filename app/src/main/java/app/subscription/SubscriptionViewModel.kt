/*
 * Wraps a Subscriptions delegate in an androidx ViewModel and passes observe, disposeAll and
 * unsubscribe to it unchanged.
 */
package app.subscription

import androidx.lifecycle.ViewModel
import model.SubscriptionInfo

class SubscriptionViewModel constructor(private val delegate: Subscriptions)
    : ViewModel(), Subscriptions {
    override fun observe(subscriptionInfo: SubscriptionInfo) =
        delegate.observe(subscriptionInfo)

    override fun disposeAll() {
        delegate.disposeAll()
    }

    override fun unsubscribe(subscriptionInfo: SubscriptionInfo) {
        delegate.unsubscribe(subscriptionInfo)
    }
}
