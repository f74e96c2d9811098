/*
 * Extension functions on the Cast RemoteMediaClient: one pairs each loaded track of a given type
 * with whether its id is among the status's active track ids, reporting all inactive without a
 * status and returning an empty list without media info; the other seeks to a position.
 */
package com.evtetec.media.player.chromecast.extensions

import android.annotation.SuppressLint
import com.evtetec.media.player.chromecast.MediaTrackWithStatus
import com.google.android.gms.cast.MediaSeekOptions
import com.google.android.gms.cast.framework.media.RemoteMediaClient
import com.google.android.gms.common.api.PendingResult

// Tracks of the given type, each paired with whether it is currently active.
@SuppressLint("VisibleForTests")
fun RemoteMediaClient.filterMediaTracksWithActiveStatus(typeMediaTrack: Int): List<MediaTrackWithStatus> =
    mediaInfo?.mediaTracks?.asSequence()
        ?.filter { it.type == typeMediaTrack }
        ?.map { track -> track to (track.id in (mediaStatus?.activeTrackIds ?: longArrayOf())) }
        ?.map { MediaTrackWithStatus(it.first, it.second) }
        ?.toList()
        ?: emptyList()

/**
 * Widens the millisecond Int to the Long position MediaSeekOptions expects, with resume state 0;
 * the returned PendingResult reports the seek's outcome.
 */
fun RemoteMediaClient.seekTo(millis: Int): PendingResult<RemoteMediaClient.MediaChannelResult> =
    seek(MediaSeekOptions.Builder().setResumeState(0).setPosition(millis.toLong()).build())
