/*
 * Fetches strings and string arrays by resource id from the context the helper was built with.
 */
package com.evtetec.helper.app

import android.content.Context
import androidx.annotation.ArrayRes
import androidx.annotation.StringRes

/** Reads strings from the app's resources. */
open class StringHelper(private val context: Context) {
    /**
     * formatArgs fill the string's format specifiers in order.
     */
    fun getString(@StringRes id: Int, vararg formatArgs: Any): String = context.getString(id, *formatArgs)

    fun getStringArray(@ArrayRes id: Int): Array<String> = context.resources.getStringArray(id)
}
