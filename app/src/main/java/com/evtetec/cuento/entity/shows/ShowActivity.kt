package com.evtetec.cuento.entity.shows

import android.content.Context
import android.content.Intent
import com.evtetec.cuento.entity.EntityLayoutActivity

/** The show page. */
class ShowActivity : EntityLayoutActivity() {
    companion object {
        fun createShowEntityIntent(context: Context, id: String): Intent =
            intent(context, ShowActivity::class.java, id)
    }
}
