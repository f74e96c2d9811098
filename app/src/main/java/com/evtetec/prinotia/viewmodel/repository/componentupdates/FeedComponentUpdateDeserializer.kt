package com.evtetec.prinotia.viewmodel.repository.componentupdates

import com.evtetec.api.unison.component.ComponentEnvelope
import com.evtetec.cuento.cfa.mapping.toComponentDataSequence
import com.evtetec.fastcast.TopicUpdate
import com.evtetec.model.core.ComponentSubscription
import com.evtetec.model.core.PrinoTiaSource
import com.evtetec.velmedex.cfa.model.mapping.toCard
import com.squareup.moshi.Moshi
import io.reactivex.Maybe

/**
 * Reads a pushed update as the feed's component (the JSON of one entry of a page's `components`)
 * and makes it replace the component of its id; a push whose `operation` is `UPDATE` tells that the
 * topic's feed has new content; checkpoints and replays change nothing, and any other push that isn't
 * a component is dropped.
 */
class FeedComponentUpdateDeserializer(moshi: Moshi) : FastcastComponentUpdatesRepository.UpdateDeserializer {
    private val adapter = moshi.adapter(ComponentEnvelope::class.java)
    private val operationAdapter = moshi.adapter(Map::class.java)

    override fun deserialize(subscriptionInfo: ComponentSubscription.Info, update: TopicUpdate): Maybe<ComponentUpdate> =
        when (update.payload.type) {
            TopicUpdate.Payload.Type.PUSH -> if (operationOf(update) == "UPDATE") {
                Maybe.just<ComponentUpdate>(ComponentUpdate.Update(update.id.toString(), PrinoTiaSource.Feed(subscriptionInfo.topic())))
            } else Maybe.fromCallable<ComponentUpdate> {
                adapter.fromJson(update.payload.data)
                    ?.toComponentDataSequence(
                        itemWidth = null,
                        additionalComponentMapper = { component, index -> component.toCard(index) },
                        webViewHtmlDefaultBaseUrl = "https://media.example",
                        index = 0,
                    )
                    ?.firstOrNull()
                    ?.let { ComponentUpdate.Replace(it) }
            }.onErrorComplete()
            TopicUpdate.Payload.Type.NEW_CHECKPOINT_CREATED,
            TopicUpdate.Payload.Type.CHECKPOINT,
            TopicUpdate.Payload.Type.REPLAY -> Maybe.empty()
        }

    private fun operationOf(update: TopicUpdate): Any? =
        runCatching { operationAdapter.fromJson(update.payload.data)?.get("operation") }.getOrNull()
}
