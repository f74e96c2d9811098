package com.evtetec.media.player.ads

import com.evtetec.media.common.error.MediaException
import com.evtetec.media.player.MediaPlayer
import com.evtetec.media.walkman.Walkman
import io.reactivex.Observable
import io.reactivex.Single

enum class AdDeliveryType { CLIENT_SIDE, SERVER_SIDE }

/** An ad break of the stream, at [offsetMs] of the content. */
data class AdBreak(val index: Int = 0, val offsetMs: Long = 0, val type: String = "mid", val deliveryType: AdDeliveryType = AdDeliveryType.SERVER_SIDE)

/** One ad within a break. */
data class AdInfo(val adBreak: AdBreak, val adId: String?, val durationMs: Long, val podIndex: Int = 0, val adIndex: Int = 0, val clickThruUrl: String? = null) {
    fun learnMoreUrl(): String? = clickThruUrl
}

/** Ads within one player's stream: break events and the mapping of content to stream positions. */
interface AdsManager {
    fun initialize()
    fun setEnabled(enabled: Boolean)
    fun start()
    fun release()
    fun isAdPlaying(): Boolean
    fun isAdPausable(): Boolean
    fun setStartPosition(position: Int)
    fun seekTo(position: Int, mediaPlayer: MediaPlayer): Single<*>
    fun toStreamPosition(position: Int): Int
    fun toContentPositionMs(position: Int): Int
    fun getErrorObservable(): Observable<MediaException>
    fun getAdBreakStartedObservable(): Observable<AdBreak>
    fun getAdBreakCompletedObservable(): Observable<AdBreak>
    fun getAdStartedObservable(): Observable<AdInfo>
    fun getAdCompletedObservable(): Observable<AdInfo>
    /** Elapsed and remaining time of the playing ad, in ms. */
    fun getAdProgressObservable(): Observable<Pair<Long, Long>>

    fun adBreakStarts(): Observable<AdBreak> = getAdBreakStartedObservable()
    fun adBreakEnds(): Observable<AdBreak> = getAdBreakCompletedObservable()
    fun adStarted(): Observable<AdInfo> = getAdStartedObservable()
    fun adEnded(): Observable<AdInfo> = getAdCompletedObservable()
    /** Elapsed and remaining time of the playing ad. */
    fun countdown(): Observable<Pair<Long, Long>> = getAdProgressObservable()
    fun currentAd(): AdInfo? = null
    fun adMarkersChanged(): Observable<Unit> = Observable.never()
    /** Where the ad breaks sit on a bar of [duration] ms. */
    fun getAdMarkers(duration: Int): List<Int> = emptyList()

    fun interface Factory {
        fun create(sessionId: String, walkman: Walkman, features: Map<String, Any>): AdsManager?
    }
}

/** The content position of a stream position, ad time left out. */
fun AdsManager.toContentPosition(position: Int): Int = toContentPositionMs(position)
