/*
 * Gathers the string resource ids for the play, pause, caption and bookmark labels. Each value is
 * an Int id, which becomes text only when a view's context resolves it.
 */
package com.evtetec.media.controls

import com.evtetec.velmedex.R

/** The strings the controls write into their views' descriptions. */
object ControlStrings {
    val playLabel = R.string.media_play
    val pauseLabel = R.string.media_pause
    val playDescription = R.string.media_play_description
    val pauseDescription = R.string.media_pause_description
    val cc = R.string.media_captions_on
    val cc_off = R.string.media_captions_off
    val bookmark = R.string.media_bookmark
    val bookmarked = R.string.media_bookmarked
}
