package com.evtetec.media.player.ads

import android.view.View
import android.view.ViewGroup
import com.evtetec.media.common.error.MediaException
import com.evtetec.media.player.MediaPlayer
import com.evtetec.media.walkman.Walkman
import io.reactivex.Observable
import io.reactivex.Single
import java.util.concurrent.TimeUnit

enum class AdDeliveryType(val typeName: String) { CLIENT_SIDE("client_side"), SERVER_SIDE("server_side") }

/** An ad break of the stream: how its ads are delivered and where it sits (`preroll`, `midroll`). */
data class AdBreak(val adDeliveryType: String, val breakType: String)

/** Where an ad starts in the stream, in ms. */
data class AdTiming(val offset: Int)

/** One ad: its media, the system that delivers it, its timing and its place in the pod. */
data class Ad(val mediaItems: List<String>, val adSystem: String, val adTimingMetadata: AdTiming, val adIndex: Int)

/** An ad (pod) playing within a break; -1 where the ad platform gives no value. */
data class AdInfo(
    val adBreak: Ad,
    val durationFromAdPlatform: Int,
    val podIndex: Int,
    val adIndex: Int,
    val breakType: String,
    val clickThruUrl: String? = null
) {
    fun learnMoreUrl(): String? = clickThruUrl
}

/** What the viewer may do while ads play. */
data class AdsConfig(val adsPausable: Boolean = true) {
    companion object {
        @JvmField
        val Default = AdsConfig()
    }
}

/** Ads within one player's stream: break and pod events and the mapping of content to stream positions. */
interface AdsManager {
    fun initialize()
    fun setEnabled(value: Boolean)
    fun start() = AdsHelper.start(this)
    fun release()
    fun isSupported(): Boolean
    fun getConfig(): AdsConfig

    /** True while a server-side ad break plays. */
    fun isServerSide(): Boolean

    /** The stream position of a content position. */
    fun mapPosition(contentPosition: Int): Int

    /** The content time, in [timeUnit], of a stream position in ms. */
    fun getPlaybackTime(absolutePosition: Int, timeUnit: TimeUnit): Int
    fun prepareSeek(absolutePosition: Int, mediaPlayer: MediaPlayer): Single<MediaPlayer>
    fun skipTo(position: Int) = AdsHelper.seek(this, position)
    fun getBreakStartEvents(): Observable<AdBreak>
    fun getBreakEndEvents(): Observable<AdBreak>
    fun getPodStartEvents(): Observable<AdInfo>
    fun getPodEndEvents(): Observable<AdInfo>

    /** Progress of the break: the break and the ms left of it. */
    fun getEmptyBreakEvents(): Observable<Pair<AdBreak, Int>>

    /** Progress of the ad: the ad and the ms left of it. */
    fun getEmptyPodEvents(): Observable<Pair<AdInfo, Int>>

    /** Fires when the breaks' cue points change. */
    fun getEmptyEvents(): Observable<Unit>
    fun getDefaultState(): Observable<*> = AdsHelper.getDefaultState(this)
    fun getCurrentPod(): AdInfo?

    /** The breaks on a bar of [contentDuration] ms: position and whether played; null when not known in advance. */
    fun getCuePoints(contentDuration: Int): List<Pair<Int, Boolean>>?
    fun attachViews(adContainer: ViewGroup, vararg views: View) = AdsHelper.attachViews(this, adContainer, *views)

    fun isAdPlaying(): Boolean = isServerSide()
    fun isAdPausable(): Boolean = getConfig().adsPausable
    fun setStartPosition(position: Int) = skipTo(position)
    fun getErrorObservable(): Observable<MediaException> = Observable.never()

    fun interface Factory {
        fun create(sessionId: String, walkman: Walkman, features: Map<String, Any>): AdsManager?
    }
}

/** The ads manager's default behaviour: a manager whose ads are in the stream has nothing to start, move or lay out. */
object AdsHelper {
    fun start(manager: AdsManager) = Unit

    fun seek(manager: AdsManager, position: Int) = Unit

    fun getDefaultState(manager: AdsManager): Observable<*> = Observable.empty<Unit>()

    fun attachViews(manager: AdsManager, adContainer: ViewGroup, vararg views: View) = Unit
}
