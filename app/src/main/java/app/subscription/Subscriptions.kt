package app.subscription

import io.reactivex.Observable
import model.SubscriptionInfo

/** Live updates of what a subscription names. */
interface Subscriptions {
    fun observe(subscriptionInfo: SubscriptionInfo): Observable<Any>

    fun disposeAll()

    fun unsubscribe(subscriptionInfo: SubscriptionInfo)
}

/** No updates where there is no source. */
internal fun <T : Any> Observable<T>?.orEmpty(): Observable<T> = this ?: Observable.empty()
