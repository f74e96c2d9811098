/*
 * Wraps the platform AudioManager for music-stream focus. A granted request records which media id
 * holds focus, and an abandon releases it only for that same id. Focus changes from the system are
 * relayed as AudioFocusEvent values through a subject. The same listener instance goes to both
 * request and abandon, so the system can pair them.
 */
package com.evtetec.media.player.audio

import android.content.Context
import android.media.AudioManager
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

/** When a player asks for audio focus: always, or only while it is not muted. */
enum class AudioFocusMode { AUDIO_FOCUS_ALWAYS, AUDIO_FOCUS_ONLY_WHEN_NOT_MUTED, AUDIO_FOCUS_NEVER }

enum class AudioFocusEvent {
    AUDIO_FOCUS_GAIN, AUDIO_FOCUS_LOSS, AUDIO_FOCUS_LOSS_TRANSIENT, AUDIO_FOCUS_LOSS_TRANSIENT_CAN_DUCK
}

/** Requests and abandons music-stream focus on behalf of a media id and reports focus changes. */
class AudioFocusManager(context: Context) {
    private val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    private val events = PublishSubject.create<AudioFocusEvent>()
    /**
     * The media id whose request was last granted; null once it abandons.
     */
    private var holder: String? = null

    /**
     * Focus codes not listed below map to null and emit nothing.
     */
    private val listener = AudioManager.OnAudioFocusChangeListener { change ->
        when (change) {
            AudioManager.AUDIOFOCUS_GAIN -> AudioFocusEvent.AUDIO_FOCUS_GAIN
            AudioManager.AUDIOFOCUS_LOSS -> AudioFocusEvent.AUDIO_FOCUS_LOSS
            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT -> AudioFocusEvent.AUDIO_FOCUS_LOSS_TRANSIENT
            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK -> AudioFocusEvent.AUDIO_FOCUS_LOSS_TRANSIENT_CAN_DUCK
            else -> null
        }?.let { events.onNext(it) }
    }

    @Suppress("DEPRECATION")
    fun requestAudioFocus(mediaId: String): Boolean {
        // Uses the deprecated stream-based request, hence the suppression; a denied request leaves
        // the previous holder recorded.
        val granted = audioManager.requestAudioFocus(listener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN) ==
            AudioManager.AUDIOFOCUS_REQUEST_GRANTED
        if (granted) holder = mediaId
        return granted
    }

    @Suppress("DEPRECATION")
    fun abandonAudioFocus(mediaId: String) {
        // An abandon from a media id that does not hold focus does nothing, so one player cannot
        // release another's focus.
        if (holder == mediaId) {
            audioManager.abandonAudioFocus(listener)
            holder = null
        }
    }

    /**
     * hide() hands out the events without the subject itself, so subscribers cannot push events
     * into it.
     */
    fun getAudioFocusEventObservable(): Observable<AudioFocusEvent> = events.hide()
}
