package com.evtetec.media.playbacksession.model

import java.net.URL

/** The item a session is opened for: its id and the source URL of its media. */
data class MediaData(val id: String, val url: URL, val params: Map<String, Any> = emptyMap())

data class PlaybackToken(val token: String?, val type: String?, val resource: String?)

data class PlaybackSource(val url: String)

/** An opened session: its id and the stream to play. */
data class PlaybackSession(val id: String, val source: PlaybackSource)
