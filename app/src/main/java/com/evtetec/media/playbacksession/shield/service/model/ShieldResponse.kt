package com.evtetec.media.playbacksession.shield.service.model

/** Shield's answer: the stream to play and its type. */
data class ShieldResponse(val id: String? = null, val url: String? = null, val type: String? = null) {
    val streamType: ShieldStreamType? get() = ShieldStreamType.values().firstOrNull { it.name.equals(type, true) }
}
