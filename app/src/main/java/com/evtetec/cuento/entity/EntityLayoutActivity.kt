package com.evtetec.cuento.entity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

/**
 * The host of an entity page (article, topic, show, podcast, blog, follow races, view more): it
 * reads the page's id or URL and its title from the intent that opened it.
 */
open class EntityLayoutActivity : AppCompatActivity() {
    val entityId: String? get() = intent.getStringExtra(EXTRA_ID)
    val entityUrl: String? get() = intent.getStringExtra(EXTRA_URL)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        intent.getStringExtra(EXTRA_TITLE)?.let { title = it }
    }

    companion object {
        const val EXTRA_ID = "com.evtetec.cuento.entity.EXTRA_ID"
        const val EXTRA_TITLE = "com.evtetec.cuento.entity.EXTRA_TITLE"
        const val EXTRA_URL = "com.evtetec.cuento.entity.EXTRA_URL"

        fun intent(context: Context, activity: Class<out EntityLayoutActivity>, id: String?, title: String? = null, url: String? = null): Intent =
            Intent(context, activity).putExtra(EXTRA_ID, id).putExtra(EXTRA_TITLE, title).putExtra(EXTRA_URL, url)
    }
}
