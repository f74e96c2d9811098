package com.evtetec.extensions

import android.content.Context
import android.util.TypedValue
import androidx.annotation.DimenRes

/** The value of a float dimension resource (`<item type="dimen" format="float">`). */
fun getDimensionFloat(context: Context, @DimenRes id: Int): Float =
    TypedValue().also { context.resources.getValue(id, it, true) }.float
