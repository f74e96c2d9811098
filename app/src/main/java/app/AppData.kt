package app

/** The app as the analytics requests name it. */
data class AppData(val appId: String, val appVersion: String, val platform: String = "android")
