package com.evtetec.dtci.cuento.telx.media.events

/** Events of the media player for telemetry. */
sealed class MediaEvent {
    /** The player started the item with this id. */
    data class PlayerInitialize(val id: String?) : MediaEvent()
}
