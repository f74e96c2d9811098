package com.evtetec.search.libsearch.entity

import android.content.Context
import android.content.Intent
import com.evtetec.cuento.entity.EntityLayoutActivity

/** The entity page search results open. */
class EntityActivity : EntityLayoutActivity()

fun entityIntent(context: Context, entityId: String, title: String?): Intent =
    EntityLayoutActivity.intent(context, EntityActivity::class.java, entityId, title)
