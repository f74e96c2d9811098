package com.evtetec.cuento.entity.topic

import android.content.Context
import android.content.Intent
import com.evtetec.cuento.entity.EntityLayoutActivity

/** The topic page. */
class TopicEntityActivity : EntityLayoutActivity() {
    companion object {
        fun createTopicEntityIntent(context: Context, id: String): Intent =
            intent(context, TopicEntityActivity::class.java, id)
    }
}
