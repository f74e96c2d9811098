package com.evtetec.media.player.mediasession

import com.evtetec.media.player.MediaPlayer
import io.reactivex.Observable
import io.reactivex.rxkotlin.cast
import io.reactivex.subjects.BehaviorSubject

/**
 * Holds the current media player instance together with its media id.
 */
open class MediaPlayerInstanceHolder {

    /**
     * A null player marks the cleared state after reset.
     */
    private var subject: BehaviorSubject<Pair<String, MediaPlayer?>> = BehaviorSubject.create()

    val current: Pair<String, MediaPlayer>?
        get() {
            val pair = subject.value
            if (pair != null) {
                val mediaPlayer = pair.second
                if (mediaPlayer != null) {
                    return pair.first to mediaPlayer
                }
            }
            return null
        }

    open fun observe(): Observable<Pair<String, MediaPlayer>> {
        // A subject that has errored can emit nothing more, so new subscribers get a fresh one;
        // earlier subscribers keep the failed subject.
        if (subject.hasThrowable()) {
            subject = BehaviorSubject.create()
        }
        return this.subject.filter { it.second != null }.cast<Pair<String, MediaPlayer>>()
    }

    /**
     * Clears the current player and lets implementations free resources.
     */
    fun reset() {
        // With no player here, current turns null and observe() skips this value.
        subject.onNext("" to null)
        onReset()
    }

    /**
     * Allows implementations to free resources.
     */
    protected open fun onReset() {

    }

    /**
     * Sets the current player instance associated with the given mediaId.
     */
    fun setPlayer(mediaId: String, mediaPlayer: MediaPlayer) {
        if (subject.hasThrowable()) {
            subject = BehaviorSubject.create()
        }
        subject.onNext(mediaId to mediaPlayer)
    }

    /**
     * Notifies any subscribers of an error.
     */
    fun reportError(throwable: Throwable) {
        // Only the first error is sent; a terminated subject cannot take another.
        if (!subject.hasThrowable()) {
            subject.onError(throwable)
        }
    }
}
