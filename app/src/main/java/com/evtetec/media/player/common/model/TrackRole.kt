package com.evtetec.media.player.common.model

/** The role of a text or audio track; stored by ordinal as a bit flag, so new roles go last. */
enum class TrackRole {
    CAPTION,
    TRANSCRIBES_DIALOG
}
