/*
 * The entity layout screen for a show: its layout comes from the module's show repository, and its
 * intent is built from the show's id.
 */
package com.evtetec.cuento.entity.shows

import android.content.Context
import android.content.Intent
import com.evtetec.cuento.entity.EntityLayoutActivity
import com.evtetec.velmedex.entity.layout.EntityLayoutModule

/** The show page. */
class ShowActivity : EntityLayoutActivity() {
    override fun layoutRepository(layouts: EntityLayoutModule) = layouts.showEntityLayoutRepository
    /**
     * Id "42" gives "show/42".
     */
    override val sharePath get() = "show/$entityId"

    companion object {
        fun createShowEntityIntent(context: Context, id: String): Intent =
            intent(context, ShowActivity::class.java, id)
    }
}
