package com.evtetec.media.walkman.model

/** An ID3 PRIV frame of the stream: its owner and payload. */
class Id3Info(val owner: String, val data: ByteArray) {
    /** The payload as text. */
    fun infoValue(): String = String(data, Charsets.UTF_8)
}
