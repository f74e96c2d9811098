/*
 * Binds the generic entity page to articles: the article layout repository, the article bookmark
 * type, a share path built from the entity id, and the intent that opens the page.
 */
package com.evtetec.cuento.entity.article

import android.content.Context
import android.content.Intent
import com.evtetec.cuento.entity.EntityLayoutActivity
import com.evtetec.velmedex.entity.layout.EntityLayoutModule

/** The article page. */
class ArticleEntityActivity : EntityLayoutActivity() {
    override fun layoutRepository(layouts: EntityLayoutModule) = layouts.articleLayoutRepository
    override val sharePath get() = "article/$entityId"
    override val bookmarkType get() = "article"
}

fun articleEntityIntent(context: Context, entityId: String, title: String?): Intent =
    EntityLayoutActivity.intent(context, ArticleEntityActivity::class.java, entityId, title)
