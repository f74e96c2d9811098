/*
 * Two PublishSubject buses connect the feed's players with whatever directs them. Commands go out
 * through MediaPlayerCommandRelay, and each player sees only the commands whose playerId matches
 * its own. Players report back through MediaPlayerEventRelay. Neither relay buffers or replays, so
 * anything sent before a subscription is lost.
 */
package com.evtetec.media.common.relay

import com.evtetec.media.common.analytics.VideoStartType
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

/** A command to one of the feed's players. */
sealed class MediaPlayerCommand {
    abstract val playerId: String

    data class PlayCommand(
        val mediaPlayerId: String,
        val videoId: String,
        val startPlaybackTime: String,
        val videoParams: Map<String, Any>,
        val startType: VideoStartType,
    ) : MediaPlayerCommand() {
        /**
         * The id is stored as mediaPlayerId and exposed as playerId, so the relay's filter matches
         * PlayCommand the same way it matches the other commands.
         */
        override val playerId: String get() = mediaPlayerId
    }

    data class PauseCommand(override val playerId: String) : MediaPlayerCommand()

    data class ToggleMuteCommand(override val playerId: String, val mute: Boolean) : MediaPlayerCommand()
}

/** Carries commands from the focus manager to the players. */
class MediaPlayerCommandRelay {
    private val commands = PublishSubject.create<MediaPlayerCommand>()

    fun send(command: MediaPlayerCommand) = commands.onNext(command)

    fun observeCommands(playerId: String): Observable<MediaPlayerCommand> = commands.filter { it.playerId == playerId }
}

/** What one of the feed's players reports. */
sealed class MediaPlayerEvent {
    abstract val playerId: String

    data class MediaPlayerActiveEvent(override val playerId: String, val muted: Boolean) : MediaPlayerEvent()
    data class MediaPlayerCompletedEvent(override val playerId: String) : MediaPlayerEvent()
    data class MediaPlayerErrorEvent(override val playerId: String) : MediaPlayerEvent()
    data class MediaPlayerTapEvent(override val playerId: String) : MediaPlayerEvent()
}

/** Carries the players' events to the focus manager. */
class MediaPlayerEventRelay {
    private val events = PublishSubject.create<MediaPlayerEvent>()

    fun send(event: MediaPlayerEvent) = events.onNext(event)

    /**
     * hide() stops subscribers from casting the stream back to the subject and sending into it.
     */
    fun observeEvents(): Observable<MediaPlayerEvent> = events.hide()
}
