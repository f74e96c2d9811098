/*
 * Decides whether the playing program has changed and, if so, builds the new program's metadata.
 * It first skips work while the current schedule slot is still running or the item belongs to an
 * event network. Otherwise it fetches media items and compares the first item's schedule with the
 * current one. An unchanged schedule triggers a single delayed recheck; a change leads to
 * authorization, advertising info and a playback session, ending in a Metadata event. Failures
 * become Error events, so the returned Single does not fail.
 */
package com.evtetec.media.player.creation.programchangemonitor

import com.evtetec.media.authentication.AuthenticationManager
import com.evtetec.media.common.error.MediaException
import com.evtetec.media.common.error.Reason
import com.evtetec.media.common.error.Severity
import com.evtetec.media.datasource.DataSourceManager
import com.evtetec.media.datasource.model.MediaItem
import com.evtetec.media.datasource.model.MediaItemNetworkType
import com.evtetec.media.playbacksession.SessionManager
import com.evtetec.media.player.base.model.ProgramChangeEvent
import com.evtetec.media.player.creation.advertisinginfo.AdvertisingInfoService
import com.evtetec.media.player.creation.analytics.CreationAnalyticsTracker
import com.evtetec.media.player.creation.extensions.toPluginData
import com.evtetec.media.player.creation.model.MediaDataSourceData
import com.evtetec.media.player.creation.authorize
import com.evtetec.media.player.creation.createPlaybackSession
import com.evtetec.media.player.creation.fetchMediaItems
import com.evtetec.media.player.creation.handleAdvertisingInfo
import com.evtetec.media.player.creation.selectMediaItem
import io.reactivex.Single
import java.util.Date
import java.util.LinkedHashMap
import java.util.concurrent.TimeUnit

class PlayerCreationProgramChangeHelper constructor(
    private var currentMediaItem: MediaItem,
    private val signpostId: String,
    private val mediaDataSourceData: MediaDataSourceData,
    private val dataSourceManager: DataSourceManager,
    private val authenticationManager: AuthenticationManager,
    private val advertisingInfoService: AdvertisingInfoService,
    private val sessionManager: SessionManager,
    private val creationAnalyticsTracker: CreationAnalyticsTracker
) {

    /**
     * Set to false after one unchanged-schedule result so that the next check emits metadata
     * instead of waiting again.
     */
    private var programChangeEnabled = true

    val mediaItem: MediaItem get() = currentMediaItem
    /**
     * Null when the item has no schedule or current slot, in which case the slot-end shortcut in
     * checkForProgramChange is skipped.
     */
    private val expirationDate: Date? get() = currentMediaItem.schedule?.currentSlot?.endDate

    fun checkForProgramChange(): Single<ProgramChangeEvent> {

        // A slot ending in the future means the program cannot have changed yet, so no network
        // request is made.
        expirationDate?.takeIf { it.after(Date()) }?.also {
            return Single.just(ProgramChangeEvent.NoChange)
        }

        // Items on an event network always report NoChange once past the slot check.
        currentMediaItem.network?.takeIf { it.type == MediaItemNetworkType.EVENT }?.also {
            return Single.just(ProgramChangeEvent.NoChange)
        }

        return fetchMediaItems(mediaDataSourceData, dataSourceManager, creationAnalyticsTracker)
            .flatMap { mediaItems ->
                val newMediaItem = selectMediaItem(mediaItems) { it.first() }
                // Trace: first unchanged result sets the flag false and rechecks after two
                // minutes; if the schedule is still the same, the flag is now false, so the else
                // branch adopts the new item and emits metadata anyway.
                if (newMediaItem.schedule == currentMediaItem.schedule &&
                    programChangeEnabled
                ) {
                    // Schedule unchanged: check once more after two minutes
                    programChangeEnabled = false
                    Single.timer(2, TimeUnit.MINUTES).flatMap { checkForProgramChange() }
                } else {
                    // The new item replaces the current one before createMetadataResult runs,
                    // because that chain reads currentMediaItem.
                    currentMediaItem = newMediaItem
                    programChangeEnabled = true
                    createMetadataResult()
                }
            }
            .onErrorReturn { error ->
                when (error) {
                    is MediaException -> {
                        // Retryable reasons are downgraded to WARNING by mutating the exception
                        // itself before it is wrapped.
                        if (error.reason.isRetryableReason()) {
                            error.severity = Severity.WARNING
                        }
                        ProgramChangeEvent.Error(error)
                    }
                    else -> ProgramChangeEvent.Error(createUnexpectedError(error))
                }
            }
    }

    /**
     * Wraps non-MediaException failures with fixed domain, facility and code values, always at
     * WARNING severity.
     */
    private fun createUnexpectedError(error: Throwable): MediaException = MediaException(
        reason = Reason.UNEXPECTED_ERROR,
        domain = "PL",
        facility = "PCM",
        code = "000",
        description = error.message,
        underlyingError = error,
        severity = Severity.WARNING
    )

    /**
     * Runs authorization, then advertising info, then playback-session creation in sequence, each
     * step fed by the previous result; the session value itself is discarded and only the media
     * item's plugin data and tracking data form the event.
     */
    private fun createMetadataResult(): Single<ProgramChangeEvent> = authorize(
        mediaItem = currentMediaItem,
        authenticationManager = authenticationManager,
        authorizationTracker = creationAnalyticsTracker
    ).flatMap { authorizationPayload ->
        advertisingInfoService.handleAdvertisingInfo(
            mediaItem = mediaItem,
            authorizationPayload = authorizationPayload
        )
    }.flatMap { (mediaItem, adDeliveryContext, cpid) ->
        createPlaybackSession(
            mediaItem = mediaItem,
            advertisingInfo = cpid,
            sessionManager = sessionManager,
            sessionTracker = creationAnalyticsTracker,
            authorizationPayload = adDeliveryContext
        ).map { _ ->
            ProgramChangeEvent.Metadata(
                pluginData = mediaItem.toPluginData(signpostId = signpostId),
                pluginProperties = LinkedHashMap(mediaItem.trackingData)
            )
        }
    }

    /**
     * Only these five reasons count as retryable; every other reason leaves the exception's
     * severity unchanged.
     */
    private fun Reason.isRetryableReason(): Boolean = when (this) {
        Reason.TEMPORARILY_UNAVAILABLE,
        Reason.NETWORK_CONNECTION,
        Reason.MEDIA_UNAVAILABLE,
        Reason.INVALID_MEDIA,
        Reason.UNEXPECTED_ERROR -> true
        else -> false
    }

    companion object
}
