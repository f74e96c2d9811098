/*
 * Loads drawables by resource id through ContextCompat, using the context the helper was built
 * with.
 */
package com.evtetec.helper.app

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat

/** Reads drawables from the app's resources. */
class DrawableHelper(private val context: Context) {
    fun getDrawable(@DrawableRes id: Int): Drawable? = ContextCompat.getDrawable(context, id)
}
