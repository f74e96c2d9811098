/*
 * The entity layout screen for a topic: its layout comes from the module's topic repository, and
 * its intent is built from the topic's id.
 */
package com.evtetec.cuento.entity.topic

import android.content.Context
import android.content.Intent
import com.evtetec.cuento.entity.EntityLayoutActivity
import com.evtetec.velmedex.entity.layout.EntityLayoutModule

/** The topic page. */
class TopicEntityActivity : EntityLayoutActivity() {
    override fun layoutRepository(layouts: EntityLayoutModule) = layouts.topicLayoutRepository
    /**
     * Id "42" gives "topic/42".
     */
    override val sharePath get() = "topic/$entityId"

    companion object {
        fun createTopicEntityIntent(context: Context, id: String): Intent =
            intent(context, TopicEntityActivity::class.java, id)
    }
}
