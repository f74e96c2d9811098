/*
 * Reports auto-rotate as on only when the system setting reads 1. A missing setting counts as 0,
 * which means off.
 */
package com.evtetec.helper.activity

import android.content.Context
import android.provider.Settings

/** Reads the device's auto-rotate setting. */
object AutoRotateChecker {
    fun isAutoRotateEnabled(context: Context): Boolean =
        Settings.System.getInt(context.contentResolver, Settings.System.ACCELEROMETER_ROTATION, 0) == 1
}
