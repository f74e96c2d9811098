package com.evtetec.media.walkman.exoplayer.helpers

import android.util.Log

/** The stream player's debug log. */
object Logger {
    fun log(tag: String, message: String) {
        Log.d(tag, message)
    }
}
