package com.evtetec.velmedex.bootstrap

import android.content.Context
import com.google.android.play.core.appupdate.AppUpdateManager

/** Makes the Play in-app update manager for a context. */
fun interface AppGoogleUpdateManagerFactory {
    fun create(context: Context): AppUpdateManager
}
