package braze

/** A push notification was opened. */
data class BrazeNotificationOpenedEvent(val notification: Notification) {
    data class Notification(val campaignId: String?, val notificationId: Int?, val title: String?, val text: String?)
}
