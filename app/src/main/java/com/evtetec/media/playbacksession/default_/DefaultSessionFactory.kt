/*
 * Opens sessions without any network call, reusing the item's source URL as the stream.
 */
package com.evtetec.media.playbacksession.default_

import com.evtetec.media.playbacksession.SessionFactory
import com.evtetec.media.playbacksession.advertisingInfo.AdvertisingInfo
import com.evtetec.media.playbacksession.model.MediaData
import com.evtetec.media.playbacksession.model.PlaybackSession
import com.evtetec.media.playbacksession.model.PlaybackSource
import com.evtetec.media.playbacksession.model.PlaybackToken
import io.reactivex.Single
import java.util.UUID

/** Direct delivery: the item's source URL is the stream; the session is local. */
class DefaultSessionFactory : SessionFactory {
    /**
     * Ad settings and token are ignored; each call draws a new random UUID as the session id,
     * deferred until subscription by fromCallable.
     */
    override fun createSession(mediaData: MediaData, advertisingInfo: AdvertisingInfo, token: PlaybackToken?): Single<PlaybackSession> =
        Single.fromCallable { PlaybackSession(UUID.randomUUID().toString(), PlaybackSource(mediaData.url.toString())) }

    /**
     * The ad params go through with a platform entry added; an ad param named platform is
     * replaced, because the right-hand map wins in Kotlin's plus.
     */
    override fun getSessionParams(advertisingInfo: AdvertisingInfo, isChromecast: Boolean): Map<String, Any> =
        advertisingInfo.parameters + ("platform" to if (isChromecast) "chromecast" else "android")
}
