package com.evtetec.log

import android.util.Log

/** The app's log, written to Android's log under one tag. */
class Logger private constructor() {
    fun log(message: String) {
        Log.i(TAG, message)
    }

    fun error(message: String, throwable: Throwable? = null) {
        Log.e(TAG, message, throwable)
    }

    companion object {
        private const val TAG = "Velmedex"
        private val instance = Logger()

        fun get(): Logger = instance
    }
}
