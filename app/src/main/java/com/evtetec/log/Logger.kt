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

    /** Debug, warning and error levels, for callers that pick the level first. */
    fun d(): Level = Level(Log.DEBUG)

    fun w(): Level = Level(Log.WARN)

    fun e(): Level = Level(Log.ERROR)

    class Level(private val priority: Int) {
        fun log(message: String) {
            Log.println(priority, TAG, message)
        }

        fun log(throwable: Throwable, message: String) {
            Log.println(priority, TAG, message + "\n" + Log.getStackTraceString(throwable))
        }
    }

    companion object {
        private const val TAG = "Velmedex"
        val instance = Logger()

        fun get(): Logger = instance
    }
}
