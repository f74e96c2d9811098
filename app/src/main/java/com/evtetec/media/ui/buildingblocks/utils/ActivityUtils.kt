/*
 * Finds the Activity behind a context by unwrapping ContextWrapper base contexts one after
 * another. It throws IllegalStateException if none of them is an Activity. activity() makes the
 * same lookup.
 */
package com.evtetec.media.ui.buildingblocks.utils

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper

/** The activity behind a (wrapped) context. */
fun Context.toActivity(): Activity = when (this) {
    is Activity -> this
    is ContextWrapper -> baseContext.toActivity()
    else -> throw IllegalStateException("No activity in $this")
}

fun activity(context: Context): Activity = context.toActivity()
