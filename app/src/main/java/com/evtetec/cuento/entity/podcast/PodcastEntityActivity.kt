/*
 * The entity layout screen for a podcast show: its layout comes from the module's podcast
 * repository, and its intent is built from the show's id.
 */
package com.evtetec.cuento.entity.podcast

import android.content.Context
import android.content.Intent
import com.evtetec.cuento.entity.EntityLayoutActivity
import com.evtetec.velmedex.entity.layout.EntityLayoutModule

/** The podcast show page. */
class PodcastEntityActivity : EntityLayoutActivity() {
    override fun layoutRepository(layouts: EntityLayoutModule) = layouts.podcastEntityLayoutRepository
    /**
     * An entity id of "42" gives "podcast/42".
     */
    override val sharePath get() = "podcast/$entityId"

    companion object {
        fun createPodcastEntityIntent(context: Context, id: String): Intent =
            intent(context, PodcastEntityActivity::class.java, id)
    }
}
