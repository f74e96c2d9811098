package com.evtetec.cuento.entity.podcast

import android.content.Context
import android.content.Intent
import com.evtetec.cuento.entity.EntityLayoutActivity

/** The podcast show page. */
class PodcastEntityActivity : EntityLayoutActivity() {
    companion object {
        fun createPodcastEntityIntent(context: Context, id: String): Intent =
            intent(context, PodcastEntityActivity::class.java, id)
    }
}
