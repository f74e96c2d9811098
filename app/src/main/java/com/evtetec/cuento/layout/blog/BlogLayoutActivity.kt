/*
 * The live blog page, opened by URL rather than by entity id: its intent passes a null id, an
 * optional title and the URL.
 */
package com.evtetec.cuento.layout.blog

import android.content.Context
import android.content.Intent
import com.evtetec.cuento.entity.EntityLayoutActivity
import com.evtetec.velmedex.entity.layout.EntityLayoutModule

/** The live blog page, loaded from its URL. */
class BlogLayoutActivity : EntityLayoutActivity() {
    /**
     * The layout comes from the module's blog repository.
     */
    override fun layoutRepository(layouts: EntityLayoutModule) = layouts.blogLayoutRepository
}

fun blogLayoutIntent(context: Context, url: String, title: String?): Intent =
    EntityLayoutActivity.intent(context, BlogLayoutActivity::class.java, null, title, url)
