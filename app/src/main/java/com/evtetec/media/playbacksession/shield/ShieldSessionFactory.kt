/*
 * Opens sessions through the Shield service. It merges item, session and token params, sends them
 * to the item's source URL and turns Shield's reply into a session. It fails when the reply names
 * no stream.
 */
package com.evtetec.media.playbacksession.shield

import com.evtetec.media.common.error.MediaException
import com.evtetec.media.common.error.Reason
import com.evtetec.media.playbacksession.SessionFactory
import com.evtetec.media.playbacksession.advertisingInfo.AdvertisingInfo
import com.evtetec.media.playbacksession.model.MediaData
import com.evtetec.media.playbacksession.model.PlaybackSession
import com.evtetec.media.playbacksession.model.PlaybackSource
import com.evtetec.media.playbacksession.model.PlaybackToken
import com.evtetec.media.playbacksession.shield.service.ShieldService
import io.reactivex.Single

/** Shield delivery: the item's source URL is the Shield request; its answer names the stream. */
class ShieldSessionFactory(private val shieldService: ShieldService) : SessionFactory {
    override fun createSession(mediaData: MediaData, advertisingInfo: AdvertisingInfo, token: PlaybackToken?): Single<PlaybackSession> {
        // Later maps win on key clashes: session params override item params, and token entries
        // override both. A null token or type simply drops that entry. isChromecast is false here,
        // so context is always app.
        val params = mediaData.params + getSessionParams(advertisingInfo, false) +
            listOfNotNull(token?.token?.let { "token" to it }, token?.type?.let { "tokenType" to it })
        // A missing url throws inside map, so the returned Single fails with this
        // MEDIA_UNAVAILABLE error instead of emitting a session.
        return shieldService.requestShield(mediaData.url, params).map { response ->
            val url = response.url
                ?: throw MediaException(Reason.MEDIA_UNAVAILABLE, "PS", "SHD", "003", "Shield returned no stream")
            // Shield's id is preferred; without one the media item's id becomes the session id.
            PlaybackSession(response.id ?: mediaData.id, PlaybackSource(url))
        }
    }

    /**
     * The key is context, with cast or app, unlike the platform key of the default factory.
     */
    override fun getSessionParams(advertisingInfo: AdvertisingInfo, isChromecast: Boolean): Map<String, Any> =
        advertisingInfo.parameters + ("context" to if (isChromecast) "cast" else "app")
}
