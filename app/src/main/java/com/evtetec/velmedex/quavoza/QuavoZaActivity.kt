package com.evtetec.velmedex.quavoza

import android.content.Context
import android.content.Intent
import app.quavoza.di.QuavoZaToolbarProvider
import com.evtetec.cuento.entity.EntityLayoutActivity
import com.evtetec.velmedex.entity.layout.EntityLayoutModule
import toolbar.ToolbarTitle

/** Manage Interests: the host's manage-interests layout, each interest a tag card the user follows or unfollows. */
class QuavoZaActivity : EntityLayoutActivity() {
    override fun layoutRepository(layouts: EntityLayoutModule) = layouts.quavoZaEntityLayoutRepository

    companion object {
        const val EXTRA_SOURCE = "com.evtetec.velmedex.quavoza.EXTRA_SOURCE"

        /** The page titled by the toolbar's title until the layout names its own. */
        fun createQuavoZaIntent(context: Context, source: String): Intent =
            intent(context, QuavoZaActivity::class.java, null, (QuavoZaToolbarProvider.INSTANCE.title() as ToolbarTitle.Literal).text)
                .putExtra(EXTRA_SOURCE, source)
    }
}
