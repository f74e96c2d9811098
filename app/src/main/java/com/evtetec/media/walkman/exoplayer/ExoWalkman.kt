/*
 * Adapts a lazily built media3 ExoPlayer to Walkman. A single Player.Listener turns ExoPlayer
 * callbacks into Rx subjects for status, errors, completions, stalls, resolution and track
 * changes, and the getters expose these read-only through hide(). Position, bitrate, buffer,
 * dropped-frame and frame-rate values are instead polled on a one-second main-thread interval.
 * prepare reads url and the text-track URLs, so setConfiguration must come first. For live streams
 * with an asset-info API, setConfiguration also swaps the ID3 frame source and adds a metadata
 * repository. release drops the player, and any later use of `player` builds a new one with the
 * listener attached.
 */
package com.evtetec.media.walkman.exoplayer

import android.content.Context
import android.net.Uri
import android.os.Looper
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.TextureView
import android.view.View
import androidx.media3.common.C
import androidx.media3.common.MimeTypes
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.common.Tracks
import androidx.media3.common.VideoSize
import androidx.media3.common.Metadata
import androidx.media3.exoplayer.ExoPlayer
import com.evtetec.media.common.error.MediaException
import com.evtetec.media.common.error.Reason
import com.evtetec.media.player.common.Bitrate
import com.evtetec.media.player.common.event.PlaybackStatus
import com.evtetec.media.player.common.event.StallingEvent
import com.evtetec.media.player.common.model.ContentMetadata
import com.evtetec.media.player.common.model.StreamQuality
import com.evtetec.media.player.common.model.Track
import com.evtetec.media.player.common.model.TrackRole
import com.evtetec.media.walkman.PrivFrameData
import com.evtetec.media.walkman.exoplayer.id3frame.Id3FrameSource
import com.evtetec.media.walkman.exoplayer.id3frame.SimpleId3FrameSource
import com.evtetec.media.walkman.exoplayer.id3frame.UplynkId3FrameSource
import com.evtetec.media.walkman.exoplayer.id3frame.api.AssetInfoApi
import com.evtetec.media.walkman.exoplayer.metadata.AssetInfoMetadataRepository
import com.evtetec.media.walkman.exoplayer.metadata.MetadataRepository
import io.reactivex.disposables.CompositeDisposable
import com.evtetec.media.walkman.Walkman
import com.evtetec.media.walkman.WalkmanConfiguration
import com.evtetec.media.walkman.WalkmanFactory
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import java.util.concurrent.TimeUnit
import androidx.media3.common.MediaItem as ExoMediaItem

/** The walkman over a media3 ExoPlayer; built for the main looper, used from the main thread. */
class ExoWalkman(private val context: Context, private var url: String, private val assetInfoApi: AssetInfoApi? = null) : Walkman {

    /**
     * Starts from the constructor URL, not live, with no text tracks, so prepare works even if
     * setConfiguration is never called.
     */
    private var configuration: WalkmanConfiguration = WalkmanConfiguration(url, false)
    private var exoPlayer: ExoPlayer? = null
    /**
     * Builds the player on first access and attaches the listener once per instance. Members that
     * use `player` create it on demand, even after release. Members that use exoPlayer return 0,
     * false or empty when there is none.
     */
    private val player: ExoPlayer
        get() = exoPlayer ?: ExoPlayer.Builder(context).setLooper(Looper.getMainLooper()).build().also {
            exoPlayer = it
            it.addListener(listener)
        }

    /**
     * A BehaviorSubject, so a new subscriber gets the latest status at once, starting with
     * UNKNOWN. The PublishSubjects below give late subscribers nothing that happened earlier.
     */
    private val status = BehaviorSubject.createDefault(PlaybackStatus.UNKNOWN)
    private val errors = PublishSubject.create<MediaException>()
    private val completions = PublishSubject.create<Unit>()
    private val stalls = PublishSubject.create<StallingEvent>()
    /**
     * Replays the last video size to new subscribers, but holds nothing until the first size
     * change.
     */
    private val resolutions = BehaviorSubject.create<Pair<Int, Int>>()
    private val privFrames = PublishSubject.create<PrivFrameData>()
    private val metadata = PublishSubject.create<ContentMetadata>()
    private val trackChangeSubject = PublishSubject.create<Unit>()
    /**
     * Holds only the subscription to the current ID3 source. It is cleared when the source is
     * replaced and on release.
     */
    private val id3Subscriptions = CompositeDisposable()
    /**
     * Must stay below id3Subscriptions and privFrames. useId3Source uses both during construction,
     * and they are initialised in declaration order.
     */
    private var id3FrameSource: Id3FrameSource = useId3Source(SimpleId3FrameSource())
    private var metadataRepository: MetadataRepository? = null
    /**
     * Becomes true after the first READY. This separates the initial load from a stall. For
     * BUFFERING, READY, BUFFERING, READY the first buffering emits nothing, the second emits
     * STARTED, and the last READY emits ENDED.
     */
    private var wasReady = false
    /**
     * Becomes true the first time playWhenReady is set and is never reset. From then on, a READY
     * without playWhenReady reports PAUSED instead of READY.
     */
    private var started = false

    private val listener = object : Player.Listener {
        override fun onPlaybackStateChanged(playbackState: Int) {
            when (playbackState) {
                Player.STATE_BUFFERING -> {
                    if (wasReady) stalls.onNext(StallingEvent.STARTED)
                    status.onNext(PlaybackStatus.BUFFERING)
                }
                Player.STATE_READY -> {
                    // ENDED is sent only if the status is still BUFFERING when READY arrives. A
                    // PAUSED set in between by onPlayWhenReadyChanged leaves the stall with no
                    // ENDED.
                    if (wasReady && status.value == PlaybackStatus.BUFFERING) stalls.onNext(StallingEvent.ENDED)
                    wasReady = true
                    // For example, a READY with playWhenReady true gives PLAYING. Before any play
                    // it gives READY, and after play then pause it gives PAUSED.
                    status.onNext(
                        when {
                            player.playWhenReady -> PlaybackStatus.PLAYING
                            started -> PlaybackStatus.PAUSED
                            else -> PlaybackStatus.READY
                        }
                    )
                }
                Player.STATE_ENDED -> {
                    // Marks the end both in the status stream and in the completion stream.
                    status.onNext(PlaybackStatus.ENDED)
                    completions.onNext(Unit)
                }
                else -> Unit
            }
        }

        override fun onPlayWhenReadyChanged(playWhenReady: Boolean, reason: Int) {
            if (playWhenReady) started = true
            // A pause before the first play is not reported. A play while still buffering reports
            // nothing here, and the later READY reports PLAYING.
            if (!playWhenReady && started) {
                status.onNext(PlaybackStatus.PAUSED)
            } else if (playWhenReady && player.playbackState == Player.STATE_READY) {
                status.onNext(PlaybackStatus.PLAYING)
            }
        }

        override fun onPlayerError(error: PlaybackException) {
            status.onNext(PlaybackStatus.FAILED)
            // Sets the status to FAILED and emits a MediaException carrying ExoPlayer's numeric
            // error code as text. A prepare in progress also receives this error through its own
            // listener.
            errors.onNext(MediaException(Reason.MEDIA_UNAVAILABLE, "PL", "EXO", error.errorCode.toString(), error.message, error))
        }

        override fun onVideoSizeChanged(videoSize: VideoSize) {
            resolutions.onNext(videoSize.width to videoSize.height)
        }

        override fun onTracksChanged(tracks: Tracks) {
            // Fired for ExoPlayer's own track updates. selectTextTrack also emits on this subject.
            trackChangeSubject.onNext(Unit)
        }

        override fun onMetadata(data: Metadata) {
            // Forwards metadata to whichever ID3 source setConfiguration last installed.
            id3FrameSource.onMetadata(data)
        }
    }

    /** The stream's PRIV frames come from [source]. */
    private fun useId3Source(source: Id3FrameSource): Id3FrameSource {
        // Clears before adding, so the replaced source's frames stop reaching privFrames. clear,
        // unlike dispose, leaves the composite usable for the new subscription.
        id3Subscriptions.clear()
        id3Subscriptions.add(source.frames().subscribe { privFrames.onNext(PrivFrameData(it.owner, it.data)) })
        return source
    }

    fun isLive(): Boolean = configuration.isLive

    override fun setConfiguration(configuration: WalkmanConfiguration) {
        this.configuration = configuration
        // Keeps url in step with the configuration, because prepare builds the media item from
        // url.
        url = configuration.url
        // A live stream's text frames name its assets: their info comes from the asset-info service.
        if (configuration.isLive && assetInfoApi != null) {
            val source = UplynkId3FrameSource(assetInfoApi)
            id3FrameSource = useId3Source(source)
            metadataRepository = AssetInfoMetadataRepository(source, assetInfoApi)
        }
    }

    /**
     * Nothing runs until the Single is subscribed. It then runs on the main thread, and each
     * subscription sets the media item and prepares again.
     */
    override fun prepare(startPosition: Int): Single<Walkman> = Single.create<Walkman> { emitter ->
        val exo = player
        val item = ExoMediaItem.Builder()
            .setUri(Uri.parse(url))
            .setSubtitleConfigurations(configuration.textTrackUrls.map { trackUrl ->
                ExoMediaItem.SubtitleConfiguration.Builder(Uri.parse(trackUrl)).setMimeType(MimeTypes.TEXT_VTT).build()
            })
            .build()
        // A one-shot listener: it removes itself on the first READY or error, so later state
        // changes do not touch an emitter that has already finished.
        val readyListener = object : Player.Listener {
            override fun onPlaybackStateChanged(playbackState: Int) {
                if (playbackState == Player.STATE_READY) {
                    exo.removeListener(this)
                    emitter.onSuccess(this@ExoWalkman)
                }
            }

            override fun onPlayerError(error: PlaybackException) {
                exo.removeListener(this)
                // Uses tryOnError because the subscriber may already have disposed. In that case
                // the error still reaches errors through the main listener.
                emitter.tryOnError(MediaException(Reason.MEDIA_UNAVAILABLE, "PL", "EXO", error.errorCode.toString(), error.message, error))
            }
        }
        exo.addListener(readyListener)
        // startPosition is in milliseconds and is widened to Long for ExoPlayer.
        exo.setMediaItem(item, startPosition.toLong())
        exo.prepare()
    }.subscribeOn(AndroidSchedulers.mainThread())

    override fun start() { player.play() }
    override fun pause() { player.pause() }
    override fun stop() { player.stop() }
    override fun release() {
        // Removes the listener before release, so release-time callbacks do not push into the
        // subjects.
        exoPlayer?.removeListener(listener)
        exoPlayer?.release()
        exoPlayer = null
        // Also stops PRIV frames from the current ID3 source, and a rebuilt player does not
        // resubscribe them.
        id3Subscriptions.clear()
        metadataRepository?.release()
    }
    /**
     * False with no player. While buffering it is false even if playback was requested.
     */
    override fun isPlaying(): Boolean = exoPlayer?.let { it.playWhenReady && it.playbackState == Player.STATE_READY } ?: false
    override fun seekTo(millis: Int) { player.seekTo(millis.toLong()) }
    /**
     * Emits this walkman right after issuing the seek on the main thread, not after ExoPlayer
     * finishes seeking.
     */
    override fun seekToAsync(millis: Int): Single<Walkman> = Single.fromCallable<Walkman> {
        seekTo(millis)
        this
    }.subscribeOn(AndroidSchedulers.mainThread())
    override fun seekToDefaultPosition() { player.seekToDefaultPosition() }
    /**
     * ExoPlayer has one volume, so the louder channel wins. For example, (0.2, 0.8) sets 0.8.
     */
    override fun setVolume(leftVolume: Float, rightVolume: Float) { player.volume = maxOf(leftVolume, rightVolume) }
    override fun setLooping(isLooping: Boolean) {
        player.repeatMode = if (isLooping) Player.REPEAT_MODE_ONE else Player.REPEAT_MODE_OFF
    }
    override fun setCropEnabled(enableCrop: Boolean) {
        player.videoScalingMode = if (enableCrop) C.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING else C.VIDEO_SCALING_MODE_SCALE_TO_FIT
    }
    override fun setSurfaceHolder(surfaceHolder: SurfaceHolder) { player.setVideoSurfaceHolder(surfaceHolder) }
    /**
     * View types other than SurfaceView and TextureView are ignored.
     */
    override fun setVideoView(videoView: View) {
        when (videoView) {
            is SurfaceView -> player.setVideoSurfaceView(videoView)
            is TextureView -> player.setVideoTextureView(videoView)
        }
    }
    /**
     * Returns 0 when there is no player or the duration is not yet known (C.TIME_UNSET).
     */
    override fun getDuration(): Int = exoPlayer?.duration?.takeIf { it != C.TIME_UNSET }?.toInt() ?: 0
    /** The position last read on the main thread, where ExoPlayer answers: another thread gets it and asks for a new one. */
    @Volatile private var position = 0L
    override fun getCurrentPosition(timeUnit: TimeUnit): Int {
        val read = { position = exoPlayer?.currentPosition ?: 0L }
        // Off the main thread the read is posted and the previous cached value is returned, so
        // those callers see a value up to one read behind.
        if (Looper.myLooper() == Looper.getMainLooper()) read() else AndroidSchedulers.mainThread().scheduleDirect { read() }
        // Converts from milliseconds and truncates. For example, 12 500 ms read with SECONDS gives
        // 12.
        return timeUnit.convert(position, TimeUnit.MILLISECONDS).toInt()
    }

    override fun getErrorObservable(): Observable<MediaException> = errors.hide()
    /**
     * The ticks run on the main thread, so each emission reads the live position directly.
     */
    override fun getPositionObservable(): Observable<Int> = ticks().map { getCurrentPosition(TimeUnit.MILLISECONDS) }
    override fun getStallingObservable(): Observable<StallingEvent> = stalls.hide()
    override fun getCompletionObservable(): Observable<Unit> = completions.hide()
    override fun getPlaybackStatusObservable(): Observable<PlaybackStatus> = status.hide()
    override fun getVideoResolutionObservable(): Observable<Pair<Int, Int>> = resolutions.hide()
    override fun getPrivFrameObservable(): Observable<PrivFrameData> = privFrames.hide()
    override val metadataObservable: Observable<ContentMetadata>
        get() = Observable.merge(metadata.hide(), Observable.defer { metadataRepository?.observeMetadata() ?: Observable.empty() })
    /** The metadata on the main thread, where this walkman is used. */
    override fun events(): Observable<ContentMetadata> = metadataObservable.observeOn(AndroidSchedulers.mainThread())

    override fun getBitrateObservable(bitrate: Bitrate): Observable<Long> = ticks().map { currentBitrate(bitrate) }
    override fun getAverageBitrateObservable(bitrate: Bitrate): Observable<Long> = ticks().map { currentBitrate(bitrate) }
    override fun getDroppedFramesObservable(): Observable<Int> = ticks().map { exoPlayer?.videoDecoderCounters?.droppedBufferCount ?: 0 }
    override fun getBufferLengthObservable(): Observable<Long> = ticks().map { exoPlayer?.totalBufferedDuration ?: 0L }
    /**
     * Format.NO_VALUE (-1) and other non-positive rates become 0.
     */
    override fun getFrameRateObservable(): Observable<Float> = ticks().map { exoPlayer?.videoFormat?.frameRate?.takeIf { it > 0 } ?: 0f }
    override fun getStreamQuality(): StreamQuality = StreamQuality(
        currentBitrate(Bitrate.TOTAL), currentBitrate(Bitrate.TOTAL), exoPlayer?.videoDecoderCounters?.droppedBufferCount ?: 0,
        exoPlayer?.totalBufferedDuration ?: 0L, exoPlayer?.videoFormat?.frameRate?.takeIf { it > 0 } ?: 0f
    )

    /**
     * Unknown bitrates, which media3 reports as -1, count as 0. TOTAL sums the two, for example 2
     * 000 000 video plus 128 000 audio gives 2 128 000.
     */
    private fun currentBitrate(bitrate: Bitrate): Long {
        val video = exoPlayer?.videoFormat?.bitrate?.takeIf { it > 0 }?.toLong() ?: 0L
        val audio = exoPlayer?.audioFormat?.bitrate?.takeIf { it > 0 }?.toLong() ?: 0L
        return when (bitrate) {
            Bitrate.VIDEO -> video
            Bitrate.AUDIO -> audio
            Bitrate.TOTAL -> video + audio
        }
    }

    /**
     * Each call makes its own timer, so every subscriber polls on its own schedule. The first
     * value comes one second after subscribing.
     */
    private fun ticks(): Observable<Long> = Observable.interval(1, TimeUnit.SECONDS, AndroidSchedulers.mainThread())

    /**
     * Empty when there is no player or no track group of the given type.
     */
    private fun groups(type: Int) = exoPlayer?.currentTracks?.groups.orEmpty().filter { it.type == type }

    /**
     * One entry per audio group, taken from its first format's language, which may be null.
     */
    override fun getAudioTracks(): List<Track.AudioTrack> = groups(C.TRACK_TYPE_AUDIO).map { Track.AudioTrack(it.getTrackFormat(0).language) }

    /** "No subtitles" first, then the stream's text tracks. */
    override fun getTextTracks(): List<Track.TextTrack> = listOf<Track.TextTrack>(Track.NoTrack) + groups(C.TRACK_TYPE_TEXT).map {
        val format = it.getTrackFormat(0)
        Track.TextTrack(format.language, format.selectionFlags and C.SELECTION_FLAG_FORCED != 0)
    }

    /**
     * Returns -1 when no audio group is selected.
     */
    override fun getActiveAudioTrackIndex(): Int = groups(C.TRACK_TYPE_AUDIO).indexOfFirst { it.isSelected }

    /**
     * The +1 matches the leading NoTrack. With no text group selected, -1 + 1 gives 0, which is
     * NoTrack.
     */
    override fun getActiveTextTrackIndex(): Int = groups(C.TRACK_TYPE_TEXT).indexOfFirst { it.isSelected } + 1

    override fun selectTextTrack(language: String?, roles: Set<TrackRole>, captionsOnly: Boolean) {
        val builder = player.trackSelectionParameters.buildUpon()
        // A null language turns text tracks off. Any language turns them back on, with language
        // and role preferences, and still allows tracks of undetermined language.
        if (language == null) {
            builder.setTrackTypeDisabled(C.TRACK_TYPE_TEXT, true)
        } else {
            builder.setTrackTypeDisabled(C.TRACK_TYPE_TEXT, false)
                .setPreferredTextLanguage(language)
                .setPreferredTextRoleFlags(roles.toRoleFlags())
                .setSelectUndeterminedTextLanguage(true)
        }
        player.trackSelectionParameters = builder.build()
        // Notifies track observers at once, before ExoPlayer's own onTracksChanged follows.
        trackChangeSubject.onNext(Unit)
    }

    override fun selectAudioTrack(language: String, roles: Set<TrackRole>) {
        // Changes only the preferred audio language. Observers hear of the result through
        // onTracksChanged.
        player.trackSelectionParameters = player.trackSelectionParameters.buildUpon().setPreferredAudioLanguage(language).build()
    }

    override fun trackChanges(): Observable<Unit> = trackChangeSubject.hide()

    /**
     * ORs the role flags together. An empty set gives 0, which means no role preference, and both
     * roles give CAPTION | TRANSCRIBES_DIALOG.
     */
    private fun Set<TrackRole>.toRoleFlags(): Int = fold(0) { flags, role ->
        flags or when (role) {
            TrackRole.CAPTION -> C.ROLE_FLAG_CAPTION
            TrackRole.TRANSCRIBES_DIALOG -> C.ROLE_FLAG_TRANSCRIBES_DIALOG
        }
    }

    /** Builds an ExoWalkman per playback URL. */
    class Factory(private val context: Context, private val assetInfoApi: AssetInfoApi? = null) : WalkmanFactory {
        /**
         * Every walkman gets the same context and asset-info API.
         */
        override fun create(url: String): Walkman = ExoWalkman(context, url, assetInfoApi)
    }
}
