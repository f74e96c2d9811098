package com.evtetec.media.common.video

import io.reactivex.Observable

/** What happened to a card's player, as the focus manager tells its card. */
enum class VideoPlayerEventType { Requested, Playing, Paused, Completed, Error }

/** An event of the player [playerId]. */
open class VideoPlayerEvent(val playerId: String, val type: VideoPlayerEventType) {
    /** No event yet: the card's video [videoId] waits to be played. */
    class Request(videoId: String) : VideoPlayerEvent(videoId, VideoPlayerEventType.Requested)

    override fun toString() = "VideoPlayerEvent($playerId, $type)"
}

/** The user's autoplay setting. */
interface AutoPlaySettingsRepository {
    fun observeAutoPlayEnabled(): Observable<Boolean>
    fun isAutoPlayEnabled(): Boolean
}

/** Whether a player in picture-in-picture or a cast session holds the feed's playback back. */
interface DisablePlaybackRepository {
    fun observePipOrCast(): Observable<Boolean>
    fun observeAutoPlayInPip(): Observable<Boolean>
    fun isCastActive(): Boolean
}

/** Whether the feed's players play muted, kept while the app runs. */
class VideoPlayerFocusViewModel(private var muted: Boolean = true) {
    fun isMuted(): Boolean = muted

    fun setMuted(muted: Boolean) {
        this.muted = muted
    }
}
