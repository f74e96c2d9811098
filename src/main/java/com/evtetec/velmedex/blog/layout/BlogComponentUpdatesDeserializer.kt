/*
 * Turns blog fastcast topic updates into component updates. Only PUSH payloads are read, and the
 * checkpoint and replay types return l.t() directly. A push payload is parsed with Moshi, and only
 * an "UPDATE" operation goes on. In that case the topic's first digit run is used as the layout id
 * for the blog layout repository, the first component's feedSource is taken, and the result is
 * wrapped in ComponentUpdate.Update keyed by the update id.
 */
package com.evtetec.velmedex.blog.layout

import com.evtetec.velmedex.cfa.model.BlogCompomentPushPayload
import com.evtetec.prinotia.viewmodel.repository.componentupdates.ComponentUpdate
import com.evtetec.prinotia.viewmodel.repository.componentupdates.FastcastComponentUpdatesRepository
import com.evtetec.extension.rx.justOrEmpty
import com.evtetec.fastcast.TopicUpdate
import com.evtetec.log.Logger2
import com.evtetec.model.core.PrinoTiaSource
import com.evtetec.model.core.ComponentId
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.Moshi
import io.reactivex.l
import java.io.IOException

class BlogComponentUpdatesDeserializer(
    private val blogLayoutRepository: BlogLayoutRepository
) : FastcastComponentUpdatesRepository.UpdateDeserializer {

    /**
     * Built on first use, so a stream that never carries a PUSH update never creates the Moshi
     * adapter.
     */
    private val pushPayloadAdapter: JsonAdapter<BlogCompomentPushPayload> by lazy {
        Moshi.Builder().build().adapter(BlogCompomentPushPayload::class.java)
    }

    /**
     * For a topic such as "liveblog/4821/v2", find returns "4821", not "2".
     */
    private val digitsRegex = "\\d+".toRegex()

    override fun deserialize(
        subscriptionInfo: ComponentId.SubscriptionInfo,
        update: TopicUpdate
    ): l<ComponentUpdate> = when (update.payload.type) {
        TopicUpdate.Payload.Type.PUSH -> handlePushOperation(update)
        TopicUpdate.Payload.Type.NEW_CHECKPOINT_CREATED -> l.t()
        TopicUpdate.Payload.Type.CHECKPOINT -> l.t()
        TopicUpdate.Payload.Type.REPLAY -> l.t()
    }

    private fun handlePushOperation(update: TopicUpdate): l<ComponentUpdate> {
        val pushPayload = parsePushPayload(update)

        // The comparison is exact and case-sensitive, so any other operation takes the else
        // branch, and so does a null payload from a failed parse.
        return if (pushPayload?.operation == "UPDATE") {
            extractDigits(update)
                .w { blogLayoutRepository.getLayout(it).Y() }
                .C { it.components.firstOrNull()?.feedSource }
                .E(PrinoTiaSource.Standard::class.java)
                .C { ComponentUpdate.Update(update.id.toString(), it) }
        } else {
            l.t()
        }
    }

    private fun parsePushPayload(topicUpdate: TopicUpdate): BlogCompomentPushPayload? {
        // Malformed JSON and read errors are logged and turned into null instead of reaching the
        // caller, which then treats the update as not an UPDATE.
        return try {
            getPushPayloadAdapter().c(topicUpdate.payload.data)
        } catch (e: JsonDataException) {
            Logger2.defaultLogger().error(e, "Parsing failed - Push payload")
            null
        } catch (e: IOException) {
            Logger2.defaultLogger().error(e, "Parsing failed - Push payload")
            null
        }
    }

    private fun getPushPayloadAdapter() = pushPayloadAdapter

    // The layout id is the first run of digits in the topic.
    private fun extractDigits(update: TopicUpdate) =
        justOrEmpty(digitsRegex.find(update.topic)?.value)

    companion object
}
