package com.evtetec.velmedex.viewmore.layout

import android.content.Context
import android.content.Intent
import com.evtetec.cuento.entity.EntityLayoutActivity

/** The full list behind a section's "view more". */
class ViewMoreActivity : EntityLayoutActivity() {
    companion object {
        fun createViewMoreIntent(context: Context, id: String): Intent =
            intent(context, ViewMoreActivity::class.java, id)
    }
}
