/*
 * Turns asset-slice metadata from the Walkman event stream into ad break and pod start and end
 * events for the AdsManager contract. initialize subscribes once, and each new assetId opens,
 * advances or closes a single server-side midroll break. The mutable fields serverSideActive,
 * currentPod and currentBreak carry that break between emissions. Consumers read the four subjects
 * through the hidden getters, and release disposes the subscription.
 */
package com.evtetec.media.player.ads.assetInfo

import android.view.View
import android.view.ViewGroup
import com.evtetec.media.player.ads.AdBreak
import com.evtetec.media.player.ads.AdDeliveryType
import com.evtetec.media.player.ads.AdInfo
import com.evtetec.media.player.ads.AdTiming
import com.evtetec.media.player.ads.Ad
import com.evtetec.media.player.ads.AdsConfig
import com.evtetec.media.player.ads.AdsHelper
import com.evtetec.media.player.ads.AdsManager
import com.evtetec.media.player.common.model.ContentMetadata
import com.evtetec.media.player.MediaPlayer
import com.evtetec.media.walkman.Walkman
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject
import java.util.concurrent.TimeUnit

class AssetInfoAdsManager(private val walkman: Walkman): AdsManager {

    /**
     * Subjects are exposed only through hide(), so subscribers cannot push events into them.
     */
    private val breakStartSubject = PublishSubject.create<AdBreak>()
    private val breakEndSubject = PublishSubject.create<AdBreak>()

    private val podStartSubject = PublishSubject.create<AdInfo>()
    private val podEndSubject = PublishSubject.create<AdInfo>()

    private var disposable: Disposable? = null
    private val config: AdsConfig = AdsConfig.Default
    private var currentBreak: AdBreak? = null

    /**
     * This manager never reports empty breaks or pods; these streams complete at once.
     */
    override fun getEmptyBreakEvents(): Observable<Pair<AdBreak, Int>> {
        return Observable.empty()
    }

    override fun getEmptyPodEvents(): Observable<Pair<AdInfo, Int>> {
        return Observable.empty()
    }

    override fun getCuePoints(contentDuration: Int): MutableList<Pair<Int, Boolean>>? {
        return null
    }

    private var enabled: Boolean = true
    override fun isSupported(): Boolean {
        return supportsAds
    }

    override fun getConfig(): AdsConfig {
       return config
    }


    override fun initialize() {
            // distinctUntilChanged on assetId means repeated metadata for the same slice is
            // ignored, so a pod is started once per ad asset rather than once per emission.
            disposable = walkman.events()
                .ofType(ContentMetadata.AssetSliceMetadata::class.java)
                .distinctUntilChanged { metadata: ContentMetadata.AssetSliceMetadata -> metadata.assetId
                }.subscribe({
                    assetSliceStart ->

                    assetSliceStart.assetInfo?.let { assetInfo ->
                        if (assetInfo.isAd) {
                            // When a break is already open, a new ad asset ends the previous pod
                            // but keeps the break open, so back-to-back ads share one break with
                            // several pods.
                            if (isServerSide()) {
                                getCurrentPod()?.let { podEndSubject.onNext(it) }
                            } else {
                                // The active flag is set before breakStart is emitted, so a
                                // subscriber that calls isServerSide during that event sees true.
                                setServerSideActive(true)
                                val adBreak = AdBreak(adDeliveryType = AdDeliveryType.SERVER_SIDE.typeName, breakType = "midroll" )
                                breakStartSubject.onNext(adBreak)
                                currentBreak = adBreak
                            }
                            val mediaItems = assetInfo.mediaItems
                            val podNumber = assetInfo.podNumber

                            // The ad offset is the Walkman playback position at the moment the
                            // slice starts, truncated to Int.
                            val ad = Ad(mediaItems = mediaItems,
                                adSystem = AdDeliveryType.SERVER_SIDE.typeName,
                                adTimingMetadata =
                                AdTiming(
                                    offset = walkman.currentPosition().value().toInt()),
                                adIndex = podNumber)

                            // The duration and pod or ad indexes are -1 here, while the asset's
                            // podNumber goes into the Ad as adIndex.
                            AdInfo(adBreak = ad, durationFromAdPlatform = -1, podIndex = -1, adIndex = -1, breakType = "midroll").let {
                                podStartSubject.onNext(it)
                                setCurrentPod(it)
                            }
                        } else {
                            // A non-ad slice after ads closes the pod first and then the break
                            // before clearing state; if no break is open, nothing is emitted.
                            if (isServerSide()) {
                                getCurrentPod()?.let { podEndSubject.onNext(it) }
                                currentBreak?.let { breakEndSubject.onNext(it) }
                                setServerSideActive(false)
                                setCurrentPod(null)
                                currentBreak = null
                            }
                        }
                    }
            }, {
                // Errors from the metadata stream are rethrown from the error callback instead of
                // being turned into events.
                throw it
            })
    }

    override fun setEnabled(value: Boolean) {
        enabled = value
    }

    override fun isServerSide(): Boolean {
        return serverSideActive
    }

    /**
     * Content and absolute positions are treated as identical, because the ads are already inside
     * the stream.
     */
    override fun mapPosition(contentPosition: Int): Int {
        return contentPosition
    }

    override fun start() {
        AdsHelper.start(this)
    }

    override fun getBreakStartEvents(): Observable<AdBreak> {
       return breakStartSubject.hide()
    }

    override fun getBreakEndEvents(): Observable<AdBreak> {
        return breakEndSubject.hide()
    }

    override fun getPodStartEvents(): Observable<AdInfo> {
        return podStartSubject.hide()
    }

    override fun getPodEndEvents(): Observable<AdInfo> {
        return podEndSubject.hide()
    }


    /**
     * fromCallable defers the seek until the Single is subscribed, and then it returns the same
     * player.
     */
    override fun prepareSeek(absolutePosition: Int, mediaPlayer: MediaPlayer): Single<MediaPlayer> {
        return Single.fromCallable {
            walkman.seek(absolutePosition)
            return@fromCallable mediaPlayer
        }
    }

    override fun skipTo(position: Int) {
        AdsHelper.seek(this, position)
    }

    override fun getEmptyEvents(): Observable<Unit> {
        return Observable.empty()
    }

    override fun getCurrentPod(): AdInfo? {
        return currentPod
    }

    override fun release() {
        disposable?.dispose()
    }

    /**
     * absolutePosition is taken as milliseconds, so 90000 with SECONDS gives 90.
     */
    override fun getPlaybackTime(absolutePosition: Int, timeUnit: TimeUnit): Int {
        return timeUnit.convert(absolutePosition.toLong(), TimeUnit.MILLISECONDS).toInt()
    }

    override fun getDefaultState(): Observable<*> {
        return AdsHelper.getDefaultState(this)
    }

    override fun attachViews(adContainer: ViewGroup, vararg views: View) {
        AdsHelper.attachViews(this, adContainer, *views)
    }


    private var currentPod: AdInfo? = null
    /**
     * These setters are public and write the same state that initialize relies on.
     */
    fun setCurrentPod(adInfo: AdInfo?){
        currentPod = adInfo
    }

    private var serverSideActive: Boolean = false
    fun setServerSideActive(value: Boolean){
        serverSideActive = value
    }

    private val supportsAds = true
}
