package com.evtetec.media.player.creation.repository

import com.evtetec.media.player.MediaPlayer
import com.evtetec.media.player.MediaPlayerViews
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.subjects.PublishSubject
import java.lang.ref.WeakReference

/** Gives the screen the player of an item, reusing the current one for the same item. */
interface MediaPlayerRepository {
    fun obtain(
        id: String,
        type: String,
        params: Map<String, Any?>,
        mediaPlayerViewsProvider: WeakReference<MediaPlayerViews?>?,
        startPosition: Int
    ): Single<MediaPlayer?>

    fun currentPlayer(): MediaPlayer?
    fun release(keepAlive: Boolean)
    fun observeChanges(): Observable<*>
}

/** Creates the player of an item. */
fun interface MediaPlayerFactory {
    fun createPlayer(id: String, type: String, params: Map<String, Any?>): Single<MediaPlayer>
}

/** Change notices of repositories: a repository's current player changed. */
object RepositoryDefaults {
    private val changes = PublishSubject.create<MediaPlayerRepository>()

    fun notifyChanged(repository: MediaPlayerRepository) = changes.onNext(repository)

    fun observeChanges(repository: MediaPlayerRepository): Observable<MediaPlayerRepository> =
        changes.filter { it === repository }
}
