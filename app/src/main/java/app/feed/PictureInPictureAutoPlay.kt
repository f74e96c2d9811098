/*
 * Combines the latest picture-in-picture mode change, the stored auto-play preference and the cast
 * connection state into Boolean streams and snapshots that gate playback. Each observer uses
 * combineLatest, so it emits nothing until the PiP subject and every other source it combines have
 * produced at least one value. Cast state falls back to a constant false when no cast service is
 * supplied. The decision rules live in the companion as pure functions over one combined snapshot.
 */
package app.feed

import com.evtetec.settings.data.AutoPlaySettingsPreferenceRepository

import com.evtetec.media.common.video.AutoPlaySettingsRepository
import com.evtetec.media.common.video.DisablePlaybackRepository

import com.evtetec.media.ui.feature.pictureinpicture.PictureInPictureMode
import com.evtetec.media.ui.feature.pictureinpicture.PictureInPictureModeChanged

import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

import com.evtetec.media.player.creation.cast.CastConnectionService

/**
 * Decides whether auto-play is allowed based on PiP state, user settings and cast connectivity.
 */
class PictureInPictureAutoPlay(
    private val autoPlaySettingsPreferenceRepository: AutoPlaySettingsPreferenceRepository,
    private val pictureInPictureSubject: BehaviorSubject<PictureInPictureModeChanged>,
    private val castSession: CastConnectionService?
) : AutoPlaySettingsRepository, DisablePlaybackRepository {

    /**
     * True only when the current mode allows auto-play, the preference is on and no cast session
     * is connected; distinctUntilChanged drops repeats, so a preference re-emitting true while PiP
     * and cast stay unchanged yields no new value.
     */
    override fun observeAutoPlayEnabled(): Observable<Boolean> =
        Observable.combineLatest(
            pictureInPictureSubject,
            autoPlaySettingsPreferenceRepository.observeAutoPlayPreference(),
            observeCastConnected(),
        ) { isModeChanged, autoPlayEnabled, isCastConnected ->
            isAutoPlayAllowed(isModeChanged, autoPlayEnabled, isCastConnected)
        }
            .distinctUntilChanged()

    /**
     * Ignores the auto-play preference and has no distinctUntilChanged, so every change on either
     * source emits again, even when the result is the same.
     */
    override fun observePipOrCast(): Observable<Boolean> =
        Observable.combineLatest(
            pictureInPictureSubject,
            observeCastConnected(),
        ) { isModeChanged, isCastConnected ->
            isPipOrCastConnected(isModeChanged, isCastConnected)
        }

    /**
     * Unlike observeAutoPlayEnabled, the mode must be exactly Entered or Entering, so auto-play
     * outside PiP never makes this stream true.
     */
    override fun observeAutoPlayInPip(): Observable<Boolean> =
        Observable.combineLatest(
            pictureInPictureSubject,
            autoPlaySettingsPreferenceRepository.observeAutoPlayPreference(),
            observeCastConnected()
        ) { isModeChanged, autoPlayEnabled, isCastConnected ->
            isAutoPlayAllowedInPip(isModeChanged, autoPlayEnabled, isCastConnected)
        }
            .distinctUntilChanged()

    /**
     * Blocks the calling thread until observeAutoPlayEnabled emits, which needs the PiP subject and the
     * settings stream to have emitted.
     */
    override fun isAutoPlayEnabled(): Boolean = observeAutoPlayEnabled().blockingLatest().first()

    /**
     * Reads the subject's current value instead of subscribing; before the subject has emitted,
     * the PiP side counts as false and only the cast session decides.
     */
    override fun isCastActive(): Boolean =
        pictureInPictureSubject.value?.mode?.isPictureInPicture() == true || castSession?.isConnected() == true

    /**
     * startWith supplies the present connection flag first, so combineLatest can emit before any
     * connection change occurs; with no cast service the stream is a single false.
     */
    private fun observeCastConnected(): Observable<Boolean> =
        castSession?.connectionChanges()
            ?.startWith(castSession.isConnected())
            ?: Observable.just(false)

    /**
     * Only these two Active states count as being in PiP; every other mode returns false.
     */
    private fun isInPipMode(pictureInPictureModeChanged: PictureInPictureModeChanged) =
        pictureInPictureModeChanged.mode == PictureInPictureMode.Active.Entered ||
            pictureInPictureModeChanged.mode == PictureInPictureMode.Active.Entering

    /**
     * The rules below run on each combined emission and take no state beyond their arguments.
     */
    companion object {
        private fun isPipOrCastConnected(
            pipModeChanged: PictureInPictureModeChanged,
            isCastConnected: Boolean
        ) = pipModeChanged.mode.isPictureInPicture() || isCastConnected

        private fun isAutoPlayAllowed(
            pictureInPictureModeChanged: PictureInPictureModeChanged,
            isAutoPlayEnabled: Boolean,
            isCastConnected: Boolean
        ) = pictureInPictureModeChanged.mode.allowsAutoPlay() && isAutoPlayEnabled && !isCastConnected

        /**
         * Declared as an extension on the repository because it calls the instance's private
         * isInPipMode.
         */
        private fun PictureInPictureAutoPlay.isAutoPlayAllowedInPip(
            pictureInPictureModeChanged: PictureInPictureModeChanged,
            isAutoPlayEnabled: Boolean,
            isCastConnected: Boolean
        ) = isInPipMode(pictureInPictureModeChanged) && isAutoPlayEnabled && !isCastConnected
    }
}
