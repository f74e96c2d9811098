package app.injection

import android.app.NotificationChannel

/** The channel the app's notifications are posted on: the platform's default one. */
val ApplicationComponent.notificationChannel: String
    get() = NotificationChannel.DEFAULT_CHANNEL_ID
