package com.evtetec.media.playbacksession

import com.evtetec.media.common.error.MediaException
import com.evtetec.media.common.error.Reason
import com.evtetec.media.playbacksession.advertisingInfo.AdvertisingInfo
import com.evtetec.media.playbacksession.analytics.SessionTracker
import com.evtetec.media.playbacksession.default_.DefaultSessionFactory
import com.evtetec.media.playbacksession.model.MediaData
import com.evtetec.media.playbacksession.model.PlaybackSession
import com.evtetec.media.playbacksession.model.PlaybackToken
import io.reactivex.Single

/**
 * Entry point class to create an instance of PlaybackSession.
 *
 * A PlaybackSession internally is used to make the necessary API calls to the media PaywallRepo, and
 * convert the various api responses into a lightweight data holder class that can be provided
 * to other areas of the Media3 system.
 * Specifically a PlaybackSession contains a fully qualified url and config that will be set into an
 * instance of player to enable playback of a GlobalContentAsset.
 */
class SessionManager {
    /**
     * Keyed by SourceType, so each key holds at most one factory; DEFAULT is populated at
     * construction.
     */
    private val factories: MutableMap<SourceType, SessionFactory> = mutableMapOf()


    init {

        factories[SourceType.DEFAULT] = DefaultSessionFactory()

    }

    /**
     * A MediaException passes through unchanged so its reason is preserved; any other Throwable is
     * wrapped as NOT_ENTITLED, keeping the original as the cause along with its message.
     */
    private fun toMediaException(err: Throwable): MediaException {
        return if (err is MediaException) {
            err
        } else {
            MediaException(
                Reason.NOT_ENTITLED,
                "PS",
                "",
                "000",
                err.message,
                err
            )
        }
    }

    fun getSessionParams(sourceType: SourceType, advertisingInfo: AdvertisingInfo, isChromecast: Boolean): Map<String, Any> {
        val factory = factories[sourceType]

        // An unregistered sourceType yields an empty map rather than an error.
        return factory?.getSessionParams(advertisingInfo, isChromecast) ?: mapOf()
    }

    /**
     * Creates and returns an instance of [PlaybackSession].
     *
     * @property sourceType SourceType Third party source requirement used in [PaywallInitData]
     * @property mediaData MediaData Basic media piece of content like a movie or a series to play.
     * @property advertisingInfo Ad params for playback
     * @property token PlaybackToken token contains any refresh the playbackRequest
     */
    fun initPlaybackSession(sourceType: SourceType, mediaData: MediaData, advertisingInfo: AdvertisingInfo, token: PlaybackToken?, sessionTracker: SessionTracker?): Single<PlaybackSession> {

        // onStart fires before the factory lookup, so the tracker records a start even when the
        // source type is unsupported and onError follows immediately.
        sessionTracker?.onStart()

        val factory = factories[sourceType]

        if (factory == null) {

            val unsupportedError = MediaException(Reason.UNEXPECTED_ERROR, "PS", "UNK", "1000", "SourceType given is unsupported, unable to generate PlaybackSession")
            sessionTracker?.onError(unsupportedError)

            return Single.error(unsupportedError)
        }
        // Every failure from the factory reaches both the tracker and the caller as a
        // MediaException, so callers only need to handle that type.
        return factory.createSession(mediaData, advertisingInfo, token)
            .doOnSuccess {
                sessionTracker?.onSessionCreated(it)
            }.onErrorResumeNext {
                val mediaException = toMediaException(it)
                sessionTracker?.onError(mediaException)

                Single.error(mediaException)
            }
    }

    /**
     * PlaybackSession factories registered may be added to or overwritten, which allows future
     * modules to create sessions based on SourceType.You may also override a previously registered
     * factory, using the same SourceType, but provide a different concrete [SessionFactory].
     */
    fun registerFactory(sourceType: SourceType, factory: SessionFactory) {

        // Replaces any factory already registered for this sourceType, including DEFAULT.
        factories[sourceType] = factory
    }
}
