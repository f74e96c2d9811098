/*
 * Maps a ShieldPlaybackRequest into PlaybackSession.GamParameters, turning null flags into false
 * and missing targeting values into an empty string, while passing preTest through unchanged.
 */
package playback2

import com.evtetec.dmp.PlaybackSession
import qr.ShieldPlaybackRequest

internal object GamParametersFactory {

    fun createGamParameters(shieldPlaybackRequest: ShieldPlaybackRequest): PlaybackSession.GamParameters {
        return PlaybackSession.GamParameters(
            hd3Flag = shieldPlaybackRequest.hd3Flag == true,
            sdsid1Flag = shieldPlaybackRequest.sdsid1Flag == true,
            targeting1 = shieldPlaybackRequest.targeting1 ?: "",
            targeting2 = shieldPlaybackRequest.targeting2 ?: "",
            preTest = shieldPlaybackRequest.preTest,
        )
    }
}
