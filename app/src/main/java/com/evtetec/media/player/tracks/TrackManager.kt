package com.evtetec.media.player.tracks

import com.evtetec.media.player.common.model.Track
import io.reactivex.Observable

/** Audio and caption track choice of one player. */
interface TrackManager {
    fun initialize()
    fun release()
    fun observeTrackChanges(): Observable<Unit>
    val isCaptionsEnabled: Boolean
    fun setCaptionsEnabled(value: Boolean)
    val isHidden: Observable<Boolean>
    fun getCurrentAudioTrack(): Track.AudioTrack
    fun getCurrentSubtitleTrack(): Track.TextTrack
    fun hasSelectableTrack(): Boolean
    fun hasTracks(): Boolean = hasSelectableTrack()
    fun setEnabled(enabled: Boolean) = setCaptionsEnabled(enabled)
    fun captionsEnabled(): Boolean = isCaptionsEnabled
    /** The captions choice as it changes (the track manager's hidden-state stream carries it). */
    fun captionsEnabledChanges(): Observable<Boolean> = isHidden
    fun trackSelectionChanges(): Observable<Unit> = observeTrackChanges()
}
