/*
 * Applies saved caption and audio language choices to the Walkman player and lets the user switch
 * captions on or off. TrackManagerSettings holds the stored choices: initialize applies them once
 * and then re-applies them whenever a different settings instance saves, until release stops
 * listening. When a caption language has to be picked, it comes from the active audio track, then
 * the region language, then the content's original language, then the device locale.
 */
package com.evtetec.media.player.tracks

import android.content.Context
import com.evtetec.media.player.common.model.Track
import com.evtetec.media.player.common.model.TrackRole
import com.evtetec.media.walkman.Walkman
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.BehaviorSubject
import java.util.Locale

class DefaultTrackManager(
    context: Context,
    private val walkman: Walkman,
    private val contentOriginalLanguage: String?,
    private val regionPrimaryLanguage: String? = null,
    private val trackManagerSettings: TrackManagerSettings = TrackManagerSettings(context)
) : TrackManager {
    private var disposable: Disposable? = null

    val audioTracks: List<Track.AudioTrack>
        get() = walkman.getAudioTracks()

    val textTracks: List<Track.TextTrack>
        get() = walkman.getTextTracks()

    /**
     * Starts from the stored captions flag, and setCaptionsEnabled pushes each new value, so
     * subscribers get the latest flag at once.
     */
    private val hiddenSubject: BehaviorSubject<Boolean> = BehaviorSubject.createDefault(trackManagerSettings.isCaptionsEnabled)

    /**
     * With isUpdate false (first apply) and captions off with no saved subtitle, the text
     * selection is left untouched; only an update clears it.
     */
    private fun applySettings(isUpdate: Boolean) {
        val defaultSubtitle = trackManagerSettings.getDefaultSubtitle()
        if (isCaptionsEnabled) {
            // A saved value equal to the NoTrack language counts as no choice, so the language is
            // resolved from the audio instead.
            val textLanguage: String = if (defaultSubtitle == null || defaultSubtitle == Track.NoTrack.language) {
                resolveLanguage()
            } else {
                defaultSubtitle
            }
            walkman.selectTextTrack(textLanguage, setOf(TrackRole.CAPTION, TrackRole.TRANSCRIBES_DIALOG), true)
        } else {
            if (defaultSubtitle != null && defaultSubtitle != Track.NoTrack.language) {
                walkman.selectTextTrack(defaultSubtitle, trackManagerSettings.getDefaultSubtitleRoles())
            } else if (isUpdate) {
                walkman.selectTextTrack(null)
            }
        }

        // A saved audio language wins over the region language; if both are null, no audio track
        // is selected.
        trackManagerSettings.getDefaultAudio()?.let { defaultAudioLanguage ->
            walkman.selectAudioTrack(defaultAudioLanguage, trackManagerSettings.getDefaultAudioRoles())
        } ?: regionPrimaryLanguage?.let {
            walkman.selectAudioTrack(it, trackManagerSettings.getDefaultAudioRoles())
        }
    }

    override fun initialize() {
        applySettings(isUpdate = false)

        // Updates arrive only from other settings instances, so this manager's own saves in
        // setCaptionsEnabled do not re-run applySettings; errors are ignored.
        disposable = trackManagerSettings.settingsUpdatedObservable.subscribe({
            applySettings(isUpdate = true)
        }, { })
    }

    override fun observeTrackChanges(): Observable<Unit> = walkman.trackChanges()

    override val isCaptionsEnabled: Boolean
        get() = trackManagerSettings.isCaptionsEnabled

    override fun getCurrentAudioTrack(): Track.AudioTrack {
        // No active audio track (index -1) gives a track of no known language.
        return audioTracks.getOrElse(walkman.getActiveAudioTrackIndex()) { Track.AudioTrack(null) }
    }

    override fun hasSelectableTrack(): Boolean =
        walkman.getTextTracks().any { it != Track.NoTrack && !it.isForced }

    override fun getCurrentSubtitleTrack(): Track.TextTrack {
        return textTracks[walkman.getActiveTextTrackIndex()]
    }

    /**
     * Emits the captions-enabled flag, skipping repeats, and hides the subject so callers cannot
     * push values.
     */
    override val isHidden: Observable<Boolean>
        get() = hiddenSubject.distinctUntilChanged().hide()

    override fun setCaptionsEnabled(value: Boolean) {
        if (value) {
            val language = resolveLanguage()
            walkman.selectTextTrack(language, setOf(TrackRole.CAPTION, TrackRole.TRANSCRIBES_DIALOG), true)
            // Enabling saves the resolved language as the default subtitle, while disabling
            // removes the saved subtitle, so a later applySettings then sees null.
            trackManagerSettings.saveCaptionSettings(true, language)
        } else {
            walkman.selectTextTrack(null)
            trackManagerSettings.saveCaptionSettings(false)
        }
        hiddenSubject.onNext(value)
    }

    override fun release() {
        // Only stops settings updates; the subject and the player are left as they are.
        disposable?.dispose()
    }

    /**
     * Contains the logic to determine the language in the following order of precedence
     * the language of the current audio track.
     * the language of the primary audio track for that region
     * the original language of the content.
     */
    private fun resolveLanguage(): String {
        var language: String? = null
        val activeTrackIndex = walkman.getActiveAudioTrackIndex()
        // An index of -1 means no active audio track, so the track list is skipped.
        if (activeTrackIndex >= 0) {
            language = audioTracks[activeTrackIndex].language
        }
        // Example: active track "und", no region language, original language "fr" gives "fr"; with
        // all three missing, the device locale's language is used.
        if (language == null || language == "und") {
            language = regionPrimaryLanguage ?: contentOriginalLanguage ?: Locale.getDefault().language
        }
        return language
    }
}
