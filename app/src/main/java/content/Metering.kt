package content

/** The metering (paywall count) attached to a media item. */
interface Metering
