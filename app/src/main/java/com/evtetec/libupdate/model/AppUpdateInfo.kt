package com.evtetec.libupdate.model

/** A newer version of the app than the one running, and where to get it. */
data class AppUpdateInfo(val versionCode: Int, val versionName: String, val storeUrl: String)
