/*
 * Plays one audio episode named by the intent's extras. onCreate builds audio controls on the
 * layout's views, asks the shared graph's repository for a player and binds the controls to it on
 * the main thread. Errors from loading or from the controls show in the error text view. onDestroy
 * disposes the load, unbinds the controls and releases the repository's player.
 */
package com.evtetec.media.audio.fullscreen

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.activity.ComponentActivity
import com.evtetec.media.common.error.MediaException
import com.evtetec.media.controls.shared.audio.AudioPlayPauseControl
import com.evtetec.media.controls.shared.audio.AudioSeekBarControl
import com.evtetec.media.player.MediaPlayer
import com.evtetec.media.player.base.error.PlayerErrors
import com.evtetec.velmedex.R
import com.evtetec.velmedex.media.player.MediaPlaybackGraph
import com.evtetec.velmedex.media.player.PlayerScreenControls
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

/** The podcast player: an audio episode with play/pause, replay and a seek bar. */
class PodcastPlayerActivity : ComponentActivity() {
    /**
     * Lazy because the graph is looked up with this activity as context and is first needed in
     * onCreate.
     */
    private val graph by lazy { MediaPlaybackGraph.get(this) }
    private val disposables = CompositeDisposable()
    /**
     * Set in onCreate; reading it, or player, any earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var controls: PlayerScreenControls

    /** The player of the episode, once it is ready. */
    val player: MediaPlayer? get() = controls.player

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.media_podcast_player)
        controls = PlayerScreenControls(
            listOf(
                AudioPlayPauseControl(
                    view(R.id.media_podcast_play_pause), view(R.id.media_podcast_play_pause_icon), view(R.id.media_podcast_replay),
                    hideWhenPlayerNotActive = false, pausedWhenSeeking = false
                ),
                AudioSeekBarControl(
                    view(R.id.media_podcast_seek_bar), view(R.id.media_podcast_current_time), view(R.id.media_podcast_remaining_time),
                    view(R.id.media_podcast_tracking_time), pauseBeforeSeek = false
                )
            ),
            onError = ::showError,
            onEvent = {}
        )
        val id = intent.getStringExtra(EXTRA_ID).orEmpty()
        val type = intent.getStringExtra(EXTRA_TYPE) ?: "podcast"
        // createPodcastAudioPlayerIntent writes this extra as a HashMap; a missing value or one of
        // another type becomes an empty map instead of failing the cast.
        @Suppress("UNCHECKED_CAST")
        val params = (intent.getSerializableExtra(EXTRA_ANALYTICS) as? HashMap<String, String>).orEmpty()
        disposables.add(
            graph.mediaPlayerRepository.obtain(id, type, params, null, 0)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ player ->
                    player?.let {
                        // A null player binds nothing and leaves the title unset.
                        controls.bind(it)
                        // The title comes from the graph's title map and falls back to the raw id.
                        view<TextView>(R.id.media_podcast_title).text = graph.mediaTitles[id] ?: id
                    }
                }, { showError(PlayerErrors.fromThrowable(it)) })
        )
    }

    private fun showError(error: MediaException) {
        view<TextView>(R.id.media_podcast_error).apply {
            text = error.reason.message
            visibility = View.VISIBLE
        }
    }

    override fun onDestroy() {
        // Disposing first keeps a player that arrives late from being bound after the screen is
        // gone.
        disposables.dispose()
        controls.unbind()
        // The repository is told whether this destroy is only a configuration change.
        graph.mediaPlayerRepository.release(isChangingConfigurations)
        super.onDestroy()
    }

    /**
     * Throws when the layout lacks the id, so a missing view fails during creation instead of
     * later.
     */
    private fun <T : View> view(id: Int): T = findViewById<T>(id)!!

    companion object {
        const val EXTRA_ID = "com.evtetec.media.audio.fullscreen.EXTRA_ID"
        const val EXTRA_TYPE = "com.evtetec.media.audio.fullscreen.EXTRA_TYPE"
        const val EXTRA_ANALYTICS = "com.evtetec.media.audio.fullscreen.EXTRA_ANALYTICS"

        /** Opens the player at episode [id] of [type] ("podcast"); [analytics] go with the media request. */
        fun createPodcastAudioPlayerIntent(context: Context, id: String, type: String, analytics: Map<String, String>): Intent =
            Intent(context, PodcastPlayerActivity::class.java)
                .putExtra(EXTRA_ID, id)
                .putExtra(EXTRA_TYPE, type)
                .putExtra(EXTRA_ANALYTICS, HashMap(analytics))
    }
}
