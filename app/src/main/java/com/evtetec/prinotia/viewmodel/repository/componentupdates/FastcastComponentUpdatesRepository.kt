/*
 * Turns fastcast topic updates into ComponentUpdate streams and keeps at most one live
 * subscription for each ComponentSubscription.Info. Every method synchronizes on the repository,
 * so the map changes on one thread at a time. subscribe reserves the key, doOnSubscribe swaps in
 * the real Disposable, and unsubscribe or clear dispose the subscription and drop the key.
 */
package com.evtetec.prinotia.viewmodel.repository.componentupdates

import com.evtetec.fastcast.FastcastWebSocketTopicSubscriptionRepository
import com.evtetec.fastcast.TopicUpdate
import com.evtetec.fastcast.common.buildTopic
import com.evtetec.model.core.ComponentSubscription
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables

class FastcastComponentUpdatesRepository(
  delegate: FastcastWebSocketTopicSubscriptionRepository,
  private val updateDeserializer: UpdateDeserializer
) : ComponentUpdates.ComponentUpdatesRepository<ComponentSubscription.Info> {
  private val topicRepository = delegate
    private val activeSubscriptions = mutableMapOf<ComponentSubscription.Info, Disposable>()

    @Synchronized
  override fun clear() {
    activeSubscriptions.values.forEach { it.dispose() }
    activeSubscriptions.clear()
  }

  @Synchronized
  override fun subscribe(subscriptionInfo: ComponentSubscription.Info): Observable<ComponentUpdate> {
    // A repeated request for the same info gets an empty stream; the key stays taken until
    // unsubscribe or clear, even if the first stream is never subscribed.
    if (activeSubscriptions.containsKey(subscriptionInfo)) {
      return Observable.empty()
    }

    // Reserve the slot until the real subscription arrives in doOnSubscribe
    activeSubscriptions[subscriptionInfo] = Disposables.disposed()

    return topicRepository.subscribeToTopic(buildTopic(subscriptionInfo.topic()))
      .flatMapMaybe { updateDeserializer.deserialize(subscriptionInfo, it) }
      .doOnSubscribe { putSubscription(subscriptionInfo, it) }
  }

  @Synchronized
  override fun unsubscribe(subscriptionInfo: ComponentSubscription.Info) {
    activeSubscriptions.remove(subscriptionInfo)?.dispose()
  }

    @Synchronized
  private fun putSubscription(subscriptionInfo: ComponentSubscription.Info, subscription: Disposable) {
    // If the key was removed before subscription happened, the new subscription is disposed at
    // once; otherwise it replaces the placeholder, and a second subscription to the same stream
    // disposes the first.
    if (activeSubscriptions.containsKey(subscriptionInfo)) {
      activeSubscriptions.put(subscriptionInfo, subscription)?.dispose()
    } else {
      subscription.dispose()
    }
  }

  interface UpdateDeserializer {
    fun deserialize(
      subscriptionInfo: ComponentSubscription.Info,
      update: TopicUpdate
    ): Maybe<ComponentUpdate>
  }
}
