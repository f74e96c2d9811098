package com.evtetec.media.playbacksession.advertisingInfo

/** Ad settings of a session; empty when none could be had. */
data class AdvertisingInfo(val adsDisabled: Boolean? = null, val parameters: Map<String, String> = emptyMap())
