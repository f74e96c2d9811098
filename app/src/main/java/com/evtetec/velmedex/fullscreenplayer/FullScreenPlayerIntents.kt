package com.evtetec.velmedex.fullscreenplayer

import android.content.Context
import android.content.Intent

const val FULL_SCREEN_PLAYER_ACTIVITY = "com.evtetec.velmedex.fullscreenplayer.FullScreenPlayerActivity"
const val EXTRA_MEDIA_ID = "com.evtetec.velmedex.fullscreenplayer.EXTRA_MEDIA_ID"
const val EXTRA_MEDIA_TYPE = "com.evtetec.velmedex.fullscreenplayer.EXTRA_MEDIA_TYPE"

/** Opens the full-screen player (the media area's screen) on a video or an audio. */
fun fullScreenPlayerIntent(context: Context, mediaId: String, mediaType: String?): Intent =
    Intent().setClassName(context, FULL_SCREEN_PLAYER_ACTIVITY)
        .putExtra(EXTRA_MEDIA_ID, mediaId)
        .putExtra(EXTRA_MEDIA_TYPE, mediaType)
