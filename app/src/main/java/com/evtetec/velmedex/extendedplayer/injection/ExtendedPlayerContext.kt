package com.evtetec.velmedex.extendedplayer.injection

/** The extended player's telemetry context: the playing video and the list it plays from. */
data class ExtendedPlayerContext(val videoId: String?, val videoIds: List<String>)
