/*
 * Fetches video, audio or podcast lists from `CfaService` according to the request's type string
 * and converts each `Media` into a `MediaItem`. Required fields (`id`, `title`, a valid `source`)
 * are enforced by throwing, which fails the whole list. Incomplete optional parts such as text
 * tracks or crops without a url are only dropped. Any failure, including those thrown during
 * conversion, reaches the caller as a `MediaException`.
 */
package com.evtetec.media.datasource.cfa.source

import com.evtetec.media.common.error.MediaException
import com.evtetec.media.common.error.Reason
import com.evtetec.media.datasource.analytics.MediaItemTracker
import com.evtetec.media.datasource.cfa.error.CfaErrors
import com.evtetec.media.datasource.cfa.model.Media
import com.evtetec.media.datasource.cfa.model.MediaAdvertisingInfo
import com.evtetec.media.datasource.cfa.model.MediaCrop
import com.evtetec.media.datasource.cfa.model.MediaImage
import com.evtetec.media.datasource.cfa.model.MediaNetwork
import com.evtetec.media.datasource.cfa.model.MediaSchedule
import com.evtetec.media.datasource.cfa.model.MediaSource
import com.evtetec.media.datasource.cfa.model.TextTrack
import com.evtetec.media.datasource.model.ImageDimensions
import com.evtetec.media.datasource.model.MediaItem
import com.evtetec.media.datasource.model.MediaItemAdvertisingInfo
import com.evtetec.media.datasource.model.MediaItemAuthenticationType
import com.evtetec.media.datasource.model.MediaItemCrop
import com.evtetec.media.datasource.model.MediaItemDeliveryType
import com.evtetec.media.datasource.model.MediaItemEntityType
import com.evtetec.media.datasource.model.MediaItemImage
import com.evtetec.media.datasource.model.MediaItemNetwork
import com.evtetec.media.datasource.model.MediaItemNetworkType
import com.evtetec.media.datasource.model.MediaItemSchedule
import com.evtetec.media.datasource.model.MediaItemScheduleSlot
import com.evtetec.media.datasource.model.MediaItemSource
import com.evtetec.media.datasource.model.MediaItemStreamMode
import com.evtetec.media.datasource.model.MediaItemStreamType
import com.evtetec.media.datasource.model.MediaItemTextTrack
import com.evtetec.media.datasource.model.MediaItemTrackingType
import com.evtetec.media.datasource.model.MediaItemType
import com.evtetec.media.datasource.source.MediaItemDataSource
import com.evtetec.media.datasource.source.MediaItemParams
import io.reactivex.Single
import java.net.URL
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class CfaMediaItemDataSource(private val cfaService: CfaService): MediaItemDataSource {

    override fun requestMediaItems(
        mediaItemParams: MediaItemParams,
        siteOrigin: URL?,
        mediaItemTracker: MediaItemTracker?
    ): Single<List<MediaItem>> {
        // Matching is exact and case-sensitive: "Video" gives null, and the elvis below turns that
        // into an error with code "002". `onErrorResumeNext` also catches exceptions thrown by
        // `convertMedia` inside `map`.
        return when(mediaItemParams.type) {
            "video" -> cfaService.requestVideos(mediaItemParams)
            "audio" -> cfaService.requestAudios(mediaItemParams)
            "podcast" -> cfaService.requestPodcasts(mediaItemParams)
            else -> null
        }?.map { list ->
            list.map { convertMedia(it) }
        }?.onErrorResumeNext { error ->
            return@onErrorResumeNext Single.error(wrapError(error))
        } ?: Single.error(CfaErrors.create(
            reason = Reason.UNEXPECTED_ERROR,
            message = "Invalid MediaItemParams.type provided, provided ${mediaItemParams.type}. Unable to request MediaItem data.",
            errorCode = "002"
        ))
    }

    private fun wrapError(e: Throwable) : MediaException {
        // An existing `MediaException`, such as the "2000" conversion error, passes through
        // unchanged. Anything else becomes `UNEXPECTED_ERROR` with code "000", keeping the
        // original throwable as cause.
        return when (e) {
            is MediaException -> e
            else -> CfaErrors.create(Reason.UNEXPECTED_ERROR, e.message, "000", e)
        }
    }

    private fun convertMedia(media: Media): MediaItem {

        val isValidMedia = !media.id.isNullOrEmpty()
                && !media.title.isNullOrEmpty()
                && (media.source?.isValid ?: false)

        // This throw happens inside the list `map`, so one invalid element fails the entire
        // `Single` rather than being skipped.
        if (!isValidMedia) {
            throw CfaErrors.create(
                reason = Reason.INVALID_MEDIA,
                message = "Media doesn't contain correct information, unable to convert to MediaItem",
                errorCode = "2000"
            )
        }

        // Compared ignoring case. One flag drives both `streamType` and `streamMode`, so "LIVE"
        // gives `LIVE`/`Live` and any other value, or null, gives `ON_DEMAND`/`VOD`.
        val isLive = media.streamType.equals("live", true)

        // `language` defaults to "en" when absent. `media.source` is non-null here because
        // `isValidMedia` required it.
        return MediaItem(
            id = media.id,
            title = media.title,
            description = media.description,
            duration = media.duration,
            language = media.language ?: "en",
            source = toMediaItemSource(mediaSource = media.source!!),
            type = this.toMediaItemType(mediaType = media.type),
            entityType = if (media.entityType.equals("shortform" ,true)) {
                // Only "shortform" in any case gives `SHORT_FORM`; null or any other value falls
                // to `LONG_FORM`.
                MediaItemEntityType.SHORT_FORM
            }
            else {
                MediaItemEntityType.LONG_FORM
            },
            streamType = if (isLive) {
                MediaItemStreamType.LIVE
            }
            else {
                MediaItemStreamType.ON_DEMAND
            },
            authenticationTypes = media.authenticationTypes.map {
                MediaItemAuthenticationType.convertToAuthenticationType(it)
            },
            streamMode = if (isLive) {
                MediaItemStreamMode.Live
            }
            else {
                MediaItemStreamMode.VOD
            },
            network = media.network?.let { toMediaItemNetwork(it) },
            images = media.images.map { toMediaItemImage(it) },
            textTracks = media.textTracks.mapNotNull { toTextTrack(it) },
            trackingTypes = media.trackingData.entries.associate {
                // If two keys convert to the same tracking type, `associate` keeps the value of
                // the last one.
                MediaItemTrackingType.convertToMediaItemTrackingType(it.key) to it.value
            },
            advertisingInfo = media.advertisingInfo?.let { toAdvertisingInfo(it) },
            schedule = media.schedule?.let { toMediaItemSchedule(it) }
        )
    }

    private fun toMediaItemSchedule(schedule: MediaSchedule): MediaItemSchedule {
        // Both slots are always built. A missing slot yields a `MediaItemScheduleSlot` whose title
        // and dates are all null.
        return MediaItemSchedule(
            currentSlot = MediaItemScheduleSlot(
                title = schedule.currentSlot?.name,
                startDate = parseDate(schedule.currentSlot?.startDate),
                endDate = parseDate(schedule.currentSlot?.endDate),
            ),
            nextSlot = MediaItemScheduleSlot(
                title = schedule.nextSlot?.name,
                startDate = parseDate(schedule.nextSlot?.startDate),
                endDate = parseDate(schedule.nextSlot?.endDate),
            )
        )
    }

    private fun parseDate(value: String?): Date? {
        // `Z` expects a numeric offset such as +0000, and exactly this shape with milliseconds is
        // accepted. A non-matching string makes `parse` throw, which fails the conversion and is
        // wrapped as `UNEXPECTED_ERROR`.
        val dateFormatPattern = "yyyy-MM-dd'T'HH:mm:ss.SSSZ"
        // A new formatter is built on every call, so no `SimpleDateFormat` instance is shared
        // between calls or threads.
        val dateFormat: DateFormat = SimpleDateFormat(dateFormatPattern, Locale.US)
        return value?.let { dateFormat.parse(it) }
    }

    private fun toAdvertisingInfo(info: MediaAdvertisingInfo): MediaItemAdvertisingInfo {
        // Null parameter maps become empty maps, so consumers get non-null maps.
        return MediaItemAdvertisingInfo(
            parameters = info.parameters ?: emptyMap(),
            customParameters = info.customParameters ?: emptyMap()
        )
    }

    private fun toMediaItemImage(image: MediaImage): MediaItemImage {
        return MediaItemImage(
            name = image.name,
            crops = image.crops?.mapNotNull{ toMediaItemCrop(it) }
        )
    }

    // Crops without a url are dropped.
    private fun toMediaItemCrop(crop: MediaCrop): MediaItemCrop? {
        if (crop.url == null) { return null }

        return MediaItemCrop(
            name = crop.name,
            url = crop.url,
            dimensions = ImageDimensions(
                width = crop.size?.width ?: 1,
                height = crop.size?.height ?: 1
            )
        )
    }

    private fun toTextTrack(track: TextTrack): MediaItemTextTrack? {
        val isValidTrack = !track.url.isNullOrEmpty()
                && !track.type.isNullOrEmpty()
                && !track.language.isNullOrEmpty()
                && !track.label.isNullOrEmpty()

        // A track lacking any of url, type, language or label is dropped via the `mapNotNull` in
        // `convertMedia`; the item itself is kept.
        if (!isValidTrack) { return null }

        return MediaItemTextTrack(
            url = track.url!!,
            type = track.type!!,
            label = track.label!!,
            language = track.language!!
        )
    }

    private fun toMediaItemSource(mediaSource: MediaSource): MediaItemSource {
        return MediaItemSource(
            url = URL(mediaSource.url),
            deliveryType = MediaItemDeliveryType.fromValue(mediaSource.deliveryType)
        )
    }

    private fun toMediaItemNetwork(network: MediaNetwork): MediaItemNetwork {
        // Only "linear" in any case gives `LINEAR`; null or any other type becomes `EVENT`.
        val networkType = if (network.type.equals("linear", true)) {
            MediaItemNetworkType.LINEAR
        } else {
            MediaItemNetworkType.EVENT
        }

        return MediaItemNetwork(
            id = network.id,
            type = networkType,
            name = network.name
        )
    }

    private fun toMediaItemType(mediaType: String?): MediaItemType {
        // This reads the media's own type, not the request type. Only "audio" or "podcast" in any
        // case give `AUDIO`; null or anything else gives `VIDEO`.
        return if (
            !mediaType.equals("audio", true) &&
            !mediaType.equals("podcast", true)
        ) {
            MediaItemType.VIDEO
        }
        else {
            MediaItemType.AUDIO
        }
    }
}
