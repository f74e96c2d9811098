/*
 * SourceType names the two session services. SessionFactory is their contract: open a session from
 * media data, ad settings and an optional token, and build the params sent with it.
 */
package com.evtetec.media.playbacksession

import com.evtetec.media.playbacksession.advertisingInfo.AdvertisingInfo
import com.evtetec.media.playbacksession.model.MediaData
import com.evtetec.media.playbacksession.model.PlaybackSession
import com.evtetec.media.playbacksession.model.PlaybackToken
import io.reactivex.Single

/** Which session service turns a media item into a playback session. */
enum class SourceType { DEFAULT, SHIELD }

interface SessionFactory {
    fun createSession(mediaData: MediaData, advertisingInfo: AdvertisingInfo, token: PlaybackToken?): Single<PlaybackSession>
    fun getSessionParams(advertisingInfo: AdvertisingInfo, isChromecast: Boolean): Map<String, Any>
}
