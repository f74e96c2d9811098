/*
 * Builds the explicit intent that opens the extended player by class name. It carries the video
 * id, the start type, an optional title and playlist, the autoplay flag and the source as extras
 * under the keys below.
 */
package com.evtetec.velmedex.extendedplayer

import android.content.Context
import android.content.Intent
import com.evtetec.media.common.analytics.VideoStartType

/**
 * The activity is reached through setClassName with this string, so it must match that activity's
 * full class name.
 */
const val EXTENDED_PLAYER_ACTIVITY = "com.evtetec.velmedex.extendedplayer.ExtendedPlayerActivity"
const val EXTRA_VIDEO_ID = "com.evtetec.velmedex.extendedplayer.EXTRA_VIDEO_ID"
/**
 * The extra holds VideoStartType's name as a String, not the enum, so a reader has to map it back
 * by name.
 */
const val EXTRA_START_TYPE = "com.evtetec.velmedex.extendedplayer.EXTRA_START_TYPE"
const val EXTRA_TITLE = "com.evtetec.velmedex.extendedplayer.EXTRA_TITLE"
const val EXTRA_PLAYLIST_ID = "com.evtetec.velmedex.extendedplayer.EXTRA_PLAYLIST_ID"
const val EXTRA_AUTO_PLAY = "com.evtetec.velmedex.extendedplayer.EXTRA_AUTO_PLAY"
const val EXTRA_SOURCE = "com.evtetec.velmedex.extendedplayer.EXTRA_SOURCE"

/** Opens the extended player (the media area's screen) on a video. */
fun extendedPlayerIntent(
    context: Context,
    videoId: String,
    startType: VideoStartType,
    title: String?,
    playlistId: String?,
    autoPlay: Boolean,
    source: String?,
): Intent = Intent().setClassName(context, EXTENDED_PLAYER_ACTIVITY)
    .putExtra(EXTRA_VIDEO_ID, videoId)
    .putExtra(EXTRA_START_TYPE, startType.name)
    .putExtra(EXTRA_TITLE, title)
    .putExtra(EXTRA_PLAYLIST_ID, playlistId)
    .putExtra(EXTRA_AUTO_PLAY, autoPlay)
    .putExtra(EXTRA_SOURCE, source)
