/*
 * Hosts a full-screen player for one media id taken from the intent. onCreate inflates the layout,
 * wires the control views into PlayerScreenControls, adds a Compose layer for lifecycle and
 * picture-in-picture handling, then calls load. load asks the playback graph's repository for a
 * player and binds it to the controls and view model on the main thread, while the save state is
 * refreshed separately. attach is the MediaPlayerViews callback that puts video on the surface
 * view, and the activity passes itself, weakly held, as those views. All subscriptions share one
 * CompositeDisposable, which onDestroy disposes before unbinding and releasing the player.
 */
package com.evtetec.velmedex.extendedplayer

import android.app.PictureInPictureParams
import android.content.res.Configuration
import android.os.Bundle
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.ComposeView
import com.evtetec.extensions.PictureInPictureParamsBuilder
import com.evtetec.media.common.player.PictureInPictureVideoPlayerActivity
import com.evtetec.media.ui.HandleLifecycle
import com.evtetec.media.ui.feature.pictureinpicture.PictureInPictureCompanion
import com.evtetec.media.ui.feature.pictureinpicture.PictureInPictureTracker
import com.evtetec.media.common.error.MediaException
import com.evtetec.media.controls.ControlEvent
import com.evtetec.media.controls.chromecast.CastButtonControl
import com.evtetec.media.controls.player.PlayerBookmarkState
import com.evtetec.media.controls.shared.AdMarkerControl
import com.evtetec.media.controls.shared.BookmarkControl
import com.evtetec.media.controls.shared.CaptionControl
import com.evtetec.media.controls.shared.ErrorControl
import com.evtetec.media.controls.shared.ExitControl
import com.evtetec.media.controls.shared.FastForwardRewindControl
import com.evtetec.media.controls.shared.LearnMoreControl
import com.evtetec.media.controls.shared.LoadingControl
import com.evtetec.media.controls.shared.MuteControl
import com.evtetec.media.controls.shared.ReplayControl
import com.evtetec.media.controls.shared.video.VideoPlayPauseControl
import com.evtetec.media.controls.shared.video.VideoSeekBarControl
import com.evtetec.media.controls.shared.video.VideoSurfaceViewControl
import com.evtetec.media.player.MediaPlayer
import com.evtetec.media.player.MediaPlayerViews
import com.evtetec.media.player.tracks.TrackManagerSettings
import com.evtetec.velmedex.R
import com.evtetec.velmedex.media.player.MediaPlaybackGraph
import com.evtetec.velmedex.media.player.PlayerScreenControls
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import java.lang.ref.WeakReference

/**
 * The full-screen player: plays a video item from the media stack with the player controls (play/pause,
 * seek, captions, mute, save, cast, replay, skip) and shows the player's error when the item can't be had.
 */
class ExtendedPlayerActivity : ComponentActivity(), MediaPlayerViews, PictureInPictureVideoPlayerActivity {
    /**
     * Looked up lazily from this activity on first use.
     */
    private val graph by lazy { MediaPlaybackGraph.get(this) }
    /**
     * Holds the player, bookmark-toggle and bookmark-refresh subscriptions; once disposed,
     * anything added later is disposed at once.
     */
    private val disposables = CompositeDisposable()
    /**
     * Set in onCreate; reading player before then throws.
     */
    private lateinit var screenControls: PlayerScreenControls
    private lateinit var bookmarkControl: BookmarkControl
    private lateinit var mediaId: String

    /**
     * Compose state, so the Compose layer recomposes when the platform reports a mode change.
     */
    private var inPictureInPicture by mutableStateOf(false)
    /**
     * The view model shows and hides the controls through setControlsVisible and reads the mode
     * through the lambda, which returns the current value on every call.
     */
    private val viewModel = ExtendedPlayerViewModel(::setControlsVisible) { inPictureInPicture }

    /** The picture-in-picture params last set (their remote actions). */
    var pictureInPictureParams: PictureInPictureParams? = null
        /**
         * Written only by onPictureInPictureParamsUpdated.
         */
        private set

    /** Told of picture-in-picture changes (the media stack's, for the feed's autoplay). */
    var pictureInPictureTracker = PictureInPictureTracker { graph.pictureInPictureTracker.onPictureInPictureModeChanged(it) }

    /** The player playing here, once it is ready. */
    val player: MediaPlayer? get() = screenControls.player

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.media_extended_player)
        // A missing id becomes an empty string, and load still requests a player for it.
        mediaId = intent.getStringExtra(EXTRA_VIDEO_ID).orEmpty()
        view<TextView>(R.id.media_title).text = intent.getStringExtra(EXTRA_TITLE)
        // Starts as NOT_AVAILABLE until refreshBookmark resolves the real state; it is also kept
        // in a field because toggleBookmark and refreshBookmark set its state directly.
        bookmarkControl = BookmarkControl(
            view(R.id.media_bookmark_container), view(R.id.media_bookmark),
            view<ProgressBar>(R.id.media_bookmark_progress), PlayerBookmarkState.NOT_AVAILABLE
        )
        // Captions start from the saved track settings and mute starts off; ad controls are passed
        // in their own list.
        screenControls = PlayerScreenControls(
            listOf(
                VideoSurfaceViewControl(view(R.id.media_surface)),
                LoadingControl(view(R.id.media_loading)),
                VideoPlayPauseControl(view(R.id.media_play_pause)),
                VideoSeekBarControl(
                    view(R.id.media_seek_bar), view(R.id.media_current_time),
                    view(R.id.media_remaining_time), view(R.id.media_live_indicator), view(R.id.media_live_text)
                ),
                FastForwardRewindControl(view(R.id.media_fast_forward), view(R.id.media_rewind), SKIP_SECONDS),
                ReplayControl(view(R.id.media_replay)),
                CaptionControl(view(R.id.media_captions), TrackManagerSettings(this).isCaptionsEnabled),
                MuteControl(view(R.id.media_mute), false),
                bookmarkControl,
                CastButtonControl(view<ViewStub>(R.id.media_cast_stub), view<ViewGroup>(R.id.media_controls)),
                ExitControl(view(R.id.media_exit)),
                ErrorControl(view(R.id.media_retry))
            ),
            onError = ::showError,
            onEvent = ::onControlEvent,
            adControls = listOf(
                AdMarkerControl(view(R.id.media_ad_indicator), view(R.id.media_ad_countdown), view(R.id.media_ad_overlay)),
                LearnMoreControl(view(R.id.media_learn_more))
            )
        )
        // The two zeros are width and height, so this view takes no space and only runs its
        // lifecycle and picture-in-picture effects.
        view<ViewGroup>(R.id.media_root).addView(ComposeView(this).apply {
            setContent {
                HandleLifecycle(viewModel)
                // The last lambda enters picture-in-picture with freshly built params, not with
                // the stored pictureInPictureParams.
                PictureInPictureCompanion(inPictureInPicture, viewModel, { pictureInPictureTracker.onPictureInPictureModeChanged(it) }) {
                    enterPictureInPictureMode(PictureInPictureParamsBuilder.create().build())
                }
            }
        }, 0, 0)
        // Called last because it binds the player to the controls built above.
        load()
    }

    override fun onUserLeaveHint() {
        super.onUserLeaveHint()
        // Leaving by the home action only asks the view model; entering picture-in-picture is its
        // call.
        viewModel.requestPictureInPicture()
    }

    override fun onPictureInPictureModeChanged(isInPictureInPictureMode: Boolean, newConfig: Configuration) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig)
        // Writing the state makes the Compose layer and the view model's lambda see the new mode.
        inPictureInPicture = isInPictureInPictureMode
    }

    override fun onPictureInPictureParamsUpdated(params: PictureInPictureParams) {
        pictureInPictureParams = params
    }

    private fun setControlsVisible(visible: Boolean) {
        // Both the container and each control change, so hiding takes the whole bar out of layout.
        view<View>(R.id.media_controls).visibility = if (visible) View.VISIBLE else View.GONE
        if (visible) screenControls.showAll() else screenControls.hideAll()
    }

    private fun load() {
        // Clears an earlier error so that a retry starts clean.
        view<View>(R.id.media_error).visibility = View.GONE
        // Errors that are not MediaException are wrapped as an unexpected-error MediaException, so
        // showError always receives one; each retry adds a new subscription to the composite.
        disposables.add(
            graph.mediaPlayerRepository.obtain(mediaId, "video", emptyMap(), WeakReference(this), -1)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ player ->
                    player?.let {
                        // A null player is ignored, and the screen stays as it is.
                        screenControls.bind(it)
                        viewModel.bind(it)
                        // Autoplay is on when the extra is absent.
                        if (intent.getBooleanExtra(EXTRA_AUTO_PLAY, true)) it.start()
                    }
                }, { showError(it as? MediaException ?: MediaException(com.evtetec.media.common.error.Reason.UNEXPECTED_ERROR, "PL", "", "000", it.message, it)) })
        )
        // Runs alongside the player request rather than after it.
        refreshBookmark()
    }

    override fun attach(mediaPlayer: MediaPlayer) {
        // Uses the same surface view that VideoSurfaceViewControl wraps.
        mediaPlayer.setVideoView(view<SurfaceView>(R.id.media_surface))
    }

    private fun onControlEvent(event: ControlEvent) {
        when (event) {
            is ControlEvent.BookmarkToggle -> toggleBookmark(event.isBookmarked)
            // Retry reruns the whole load, including the bookmark refresh; events not listed here
            // are ignored.
            ControlEvent.Retry -> load()
            ControlEvent.ExitRequested -> finish()
            is ControlEvent.LearnMoreRequested -> startActivity(android.content.Intent(android.content.Intent.ACTION_VIEW, android.net.Uri.parse(event.url)))
            else -> Unit
        }
    }

    private fun toggleBookmark(isBookmarked: Boolean) {
        // Shows PROCESSING until the request finishes either way.
        bookmarkControl.setBookmarkState(PlayerBookmarkState.PROCESSING)
        val service = graph.saveMediaService
        // isBookmarked is the state before the tap: a saved item is removed and an unsaved one is
        // saved; success and failure both re-read the state, so the control ends up showing what
        // the service now holds.
        disposables.add(
            (if (isBookmarked) service.remove(mediaId) else service.save(mediaId))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ refreshBookmark() }, { refreshBookmark() })
        )
    }

    private fun refreshBookmark() {
        val service = graph.saveMediaService
        // A disabled service, or any error, gives NOT_AVAILABLE; only an enabled service is asked
        // whether the item is saved.
        disposables.add(
            service.isEnabled(mediaId).flatMap { enabled ->
                if (!enabled) io.reactivex.Single.just(PlayerBookmarkState.NOT_AVAILABLE)
                else service.isSaved(mediaId).map { if (it) PlayerBookmarkState.BOOKMARKED else PlayerBookmarkState.NOT_BOOKMARKED }
            }
                .onErrorReturnItem(PlayerBookmarkState.NOT_AVAILABLE)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { state -> bookmarkControl.setBookmarkState(state) }
        )
    }

    private fun showError(error: MediaException) {
        // INVISIBLE rather than GONE keeps the spinner's space in the layout.
        view<View>(R.id.media_loading).visibility = View.INVISIBLE
        view<TextView>(R.id.media_error_text).text = error.reason.message
        view<View>(R.id.media_error).visibility = View.VISIBLE
    }

    override fun onDestroy() {
        // A closed picture-in-picture window is no longer in picture-in-picture.
        if (inPictureInPicture) pictureInPictureTracker.onPictureInPictureModeChanged(false)
        // Disposed first, so no pending result reaches the controls after they are unbound.
        disposables.dispose()
        screenControls.unbind()
        viewModel.clear()
        // Tells the repository whether the activity is only being recreated for a configuration
        // change.
        graph.mediaPlayerRepository.release(isChangingConfigurations)
        super.onDestroy()
    }

    /**
     * Throws if the id is not in the inflated layout.
     */
    private fun <T : View> view(id: Int): T = findViewById<T>(id)!!

    private companion object {
        /**
         * Passed to the fast-forward/rewind control as its step.
         */
        const val SKIP_SECONDS = 10
    }
}
