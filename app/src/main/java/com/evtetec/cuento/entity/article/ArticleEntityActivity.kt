package com.evtetec.cuento.entity.article

import android.content.Context
import android.content.Intent
import com.evtetec.cuento.entity.EntityLayoutActivity

/** The article page. */
class ArticleEntityActivity : EntityLayoutActivity()

fun articleEntityIntent(context: Context, entityId: String, title: String?): Intent =
    EntityLayoutActivity.intent(context, ArticleEntityActivity::class.java, entityId, title)
