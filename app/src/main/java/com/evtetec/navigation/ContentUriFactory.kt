package com.evtetec.navigation

import android.net.Uri
import kotlin.reflect.KClass

/** The app link of a content item, by its model class and id; null for content the app has no page for. */
fun interface ContentUriFactory {
    fun createUri(contentClass: KClass<*>, id: String): Uri?
}
