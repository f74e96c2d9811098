/*
 * Keeps at most one entry per key and turns each topic update into zero or one item through the
 * UpdateFetcher. observe first reserves the key with a placeholder and then returns the topic
 * stream. When that stream is subscribed, its disposable replaces the placeholder. unsubscribe and
 * disposeAll remove entries and dispose them, and all map access is synchronized on this instance.
 */
package app.subscription

import app.subscription.RoutingSubscriptions.RouteHandler
import com.evtetec.fastcast.FastcastWebSocketTopicSubscriptionRepository as UpdateRepository
import com.evtetec.fastcast.TopicUpdate as Update
import com.evtetec.fastcast.common.buildTopic
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import model.SubscriptionInfo
import model.SubscriptionInfo.Key

class SubscriptionManager(private val delegate: UpdateRepository,
                          private val updateDeserializer: UpdateFetcher)
    : RouteHandler {
    private val subscriptions = mutableMapOf<Key, Disposable>()

    /**
     * The cast to Key means that a SubscriptionInfo which is not a Key throws ClassCastException.
     */
    override fun observe(subscriptionInfo: SubscriptionInfo) =
        createSubscription(subscriptionInfo as Key)

    @Synchronized
    override fun disposeAll() {
        subscriptions.values.forEach { it.dispose() }
        subscriptions.clear()
    }

    override fun unsubscribe(subscriptionInfo: SubscriptionInfo) =
        removeSubscription(subscriptionInfo as Key)

    @Synchronized
    fun storeDisposable(subscriptionInfo: Key, disposable: Disposable) {
        // If the entry is present, the new disposable replaces the old one, and the old one is
        // disposed; that is the placeholder or an earlier subscriber to the same stream. If the
        // entry is gone, the key was unsubscribed before the stream was subscribed, so the new
        // stream is cancelled at once.
        if (subscriptions.containsKey(subscriptionInfo)) {
            subscriptions.put(subscriptionInfo, disposable)?.dispose()
        } else {
            disposable.dispose()
        }
    }

    @Synchronized
    private fun createSubscription(subscriptionInfo: Key): Observable<Any> {
        if (subscriptions.containsKey(subscriptionInfo)) {
            return Observable.empty()
        }

        // Reserve the entry until the stream is actually subscribed
        subscriptions[subscriptionInfo] = Disposables.empty()

        return delegate.subscribeToTopic(buildTopic(subscriptionInfo.id()))
            .flatMapMaybe { handleUpdate(subscriptionInfo, it) }
            .doOnSubscribe { onSubscribed(subscriptionInfo, it) }
    }

    @Synchronized
    private fun removeSubscription(subscriptionInfo: Key) {
        subscriptions.remove(subscriptionInfo)?.dispose()
    }

    private fun handleUpdate(subscriptionInfo: Key, update: Update) =
        updateDeserializer.fetchUpdate(subscriptionInfo, update)

    private fun onSubscribed(subscriptionInfo: Key, disposable: Disposable) =
        storeDisposable(subscriptionInfo, disposable)

    interface UpdateFetcher {
        fun fetchUpdate(subscriptionInfo: Key, update: Update): Maybe<Any>
    }
}
