package com.evtetec.cuento.layout.blog

import android.content.Context
import android.content.Intent
import com.evtetec.cuento.entity.EntityLayoutActivity

/** The live blog page, loaded from its URL. */
class BlogLayoutActivity : EntityLayoutActivity()

fun blogLayoutIntent(context: Context, url: String, title: String?): Intent =
    EntityLayoutActivity.intent(context, BlogLayoutActivity::class.java, null, title, url)
