package com.evtetec.media.datasource.model

import java.net.URL
import java.util.Date

/** A playable media item as the data source describes it. */
data class MediaItem(
    val id: String,
    val title: String,
    val description: String? = null,
    val duration: Long? = null,
    val language: String = "en",
    val source: MediaItemSource,
    val type: MediaItemType = MediaItemType.VIDEO,
    val entityType: MediaItemEntityType = MediaItemEntityType.LONG_FORM,
    val streamType: MediaItemStreamType = MediaItemStreamType.ON_DEMAND,
    val authenticationTypes: List<MediaItemAuthenticationType> = emptyList(),
    val streamMode: MediaItemStreamMode = MediaItemStreamMode.VOD,
    val network: MediaItemNetwork? = null,
    val images: List<MediaItemImage> = emptyList(),
    val textTracks: List<MediaItemTextTrack> = emptyList(),
    val trackingTypes: Map<MediaItemTrackingType, Any?> = emptyMap(),
    val advertisingInfo: MediaItemAdvertisingInfo? = null,
    val schedule: MediaItemSchedule? = null
) {
    /** How the stream is reached: straight from the source URL or through a session service. */
    val playbackInfo: MediaItemPlaybackInfo get() = MediaItemPlaybackInfo(source.deliveryType)

    /** Only OPEN content needs no location check; this data source marks none as location-bound. */
    val requiresLbs: Boolean get() = false

    /** Tracking values by platform name, for plugins. */
    val trackingInfo: Map<String, String>
        get() = trackingTypes.entries.associate { it.key.name.lowercase() to it.value.toString() }
    val trackingData: Map<String, String> get() = trackingInfo

    /** Languages of the item's caption tracks. */
    val trackLanguages: List<String> get() = textTracks.map { it.language }
}

data class MediaItemPlaybackInfo(val type: MediaItemDeliveryType)

data class MediaItemSource(val url: URL, val deliveryType: MediaItemDeliveryType)

/** DIRECT: the source URL is the stream; SHIELD: the source URL asks the Shield service for it. */
enum class MediaItemDeliveryType {
    DIRECT, SHIELD;

    companion object {
        fun fromValue(value: String?): MediaItemDeliveryType =
            values().firstOrNull { it.name.equals(value, true) } ?: DIRECT
    }
}

enum class MediaItemType { AUDIO, VIDEO }
enum class MediaItemEntityType { LONG_FORM, SHORT_FORM }
enum class MediaItemStreamType { LIVE, ON_DEMAND }
enum class MediaItemNetworkType { EVENT, LINEAR }

sealed class MediaItemStreamMode {
    object Linear : MediaItemStreamMode()
    object Live : MediaItemStreamMode()
    object VOD : MediaItemStreamMode()
}

data class MediaItemNetwork(val id: String?, val name: String?, val type: MediaItemNetworkType)
data class ImageDimensions(val width: Int, val height: Int)
data class MediaItemCrop(val name: String?, val url: String, val dimensions: ImageDimensions)
data class MediaItemImage(val name: String?, val crops: List<MediaItemCrop>?)
data class MediaItemTextTrack(val url: String, val type: String, val label: String, val language: String)
data class MediaItemAdvertisingInfo(val parameters: Map<String, String>, val customParameters: Map<String, String>)
data class MediaItemScheduleSlot(val title: String?, val startDate: Date?, val endDate: Date?)
data class MediaItemSchedule(val currentSlot: MediaItemScheduleSlot?, val nextSlot: MediaItemScheduleSlot?)
