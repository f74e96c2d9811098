/*
 * Mirrors the CFA service's media JSON as nested data classes for source, network, images, crops,
 * text tracks, advertising and schedule. Almost every field is nullable or defaulted, so any key
 * may be absent.
 */
package com.evtetec.media.datasource.cfa.model

/** The CFA media JSON. Every field has a default so the JSON reader starts from them. */
data class Media(
    val id: String? = null,
    val title: String? = null,
    val description: String? = null,
    val duration: Long? = null,
    val language: String? = null,
    val type: String? = null,
    val entityType: String? = null,
    val streamType: String? = null,
    val source: MediaSource? = null,
    val authenticationTypes: List<String> = emptyList(),
    val network: MediaNetwork? = null,
    val images: List<MediaImage> = emptyList(),
    val textTracks: List<TextTrack> = emptyList(),
    val trackingData: Map<String, String> = emptyMap(),
    val advertisingInfo: MediaAdvertisingInfo? = null,
    val schedule: MediaSchedule? = null
)

data class MediaSource(val url: String? = null, val deliveryType: String? = null) {
    /**
     * Only the url decides validity; a null deliveryType still passes, and
     * MediaItemDeliveryType.fromValue would read that null as DIRECT.
     */
    val isValid: Boolean get() = !url.isNullOrEmpty()
}

data class MediaNetwork(val id: String? = null, val name: String? = null, val type: String? = null)
/**
 * Width and height fall back to 1 when absent, so an unsized crop reads as 1 by 1 rather than 0 by
 * 0.
 */
data class MediaSize(val width: Int = 1, val height: Int = 1)
data class MediaCrop(val name: String? = null, val url: String? = null, val size: MediaSize? = null)
/**
 * crops may be null as well as empty, so readers have to handle both as no crops.
 */
data class MediaImage(val name: String? = null, val crops: List<MediaCrop>? = null)
data class TextTrack(val url: String? = null, val type: String? = null, val label: String? = null, val language: String? = null)
data class MediaAdvertisingInfo(val parameters: Map<String, String>? = null, val customParameters: Map<String, String>? = null)
/**
 * startDate and endDate stay raw strings here; MediaItemScheduleSlot holds them as Date and calls
 * name title.
 */
data class MediaScheduleSlot(val name: String? = null, val startDate: String? = null, val endDate: String? = null)
data class MediaSchedule(val currentSlot: MediaScheduleSlot? = null, val nextSlot: MediaScheduleSlot? = null)
