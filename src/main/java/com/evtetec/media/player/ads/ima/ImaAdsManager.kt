/*
 * Turns IMA SDK ad events from an ImaExoPlayer into Rx streams of ad breaks, individual ads and
 * playback progress. The init block registers the player callbacks, and each ad event goes through
 * handleAdEvent, which calls buildAdEvent and trackAdState to keep currentAdBreak, currentAdInfo
 * and adList in step before pushing an ImaAdEvent into adEventSubject. initialize must run before
 * the public observables are read, because it builds them as filtered, shared views of that
 * subject. Break start and end events are derived from each ad's position in its pod, and tracking
 * state is cleared whenever a break ends or content resumes. setFriendlyObstructions moves the ad
 * container and its layout listener, and release detaches that listener.
 */
package com.evtetec.media.player.ads.ima

import android.view.View
import android.view.ViewGroup
import android.webkit.URLUtil
import androidx.media3.common.AdOverlayInfo
import com.evtetec.media.player.MediaPlayer
import com.evtetec.media.player.ads.Ad2
import com.evtetec.media.player.ads.AdBreak
import com.evtetec.media.player.ads.AdDeliveryType
import com.evtetec.media.player.ads.AdInfo
import com.evtetec.media.player.ads.AdList
import com.evtetec.media.player.ads.AdsConfig
import com.evtetec.media.player.ads.AdsManager
import com.evtetec.media.player.error.AdException
import com.google.ads.interactivemedia.v3.api.Ad
import com.google.ads.interactivemedia.v3.api.AdErrorEvent
import com.google.ads.interactivemedia.v3.api.AdEvent
import com.google.ads.interactivemedia.v3.api.AdPodInfo
import com.google.ads.interactivemedia.v3.impl.data.zzc
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.subjects.PublishSubject
import java.util.concurrent.TimeUnit

/***
 * Implementation of AdsManager for client side Ads with Google IMA SDK
 *
 */
class ImaAdsManager(
    private val imaExoPlayer: ImaExoPlayer,
    adTag: String
) : AdsManager {

    /**
     * These are lateinit, so reading any of them before initialize() throws
     * UninitializedPropertyAccessException.
     */
    override lateinit var adBreakStartedObservable: Observable<AdBreak>
    override lateinit var adBreakCompletedObservable: Observable<AdBreak>
    override lateinit var adStartedObservable: Observable<AdInfo>
    override lateinit var adCompletedObservable: Observable<AdInfo>

    private lateinit var firstQuartileObservable: Observable<AdInfo>
    private lateinit var midpointObservable: Observable<AdInfo>
    private lateinit var thirdQuartileObservable: Observable<AdInfo>

    override lateinit var adProgressObservable: Observable<Pair<AdInfo, Int>>
    override lateinit var adBreakProgressObservable: Observable<Pair<AdBreak, Int>>

    /**
     * Set by trackAdState when a new ad is detected, and reset to null when a break ends, content
     * resumes or a new break begins.
     */
    override var currentAdInfo: AdInfo? = null
        private set
    /**
     * This is the break that holds currentAdInfo; it is copied with a fresh ad list each time
     * another ad is added.
     */
    private var currentAdBreak: AdBreak? = null

    private val supported = true

    /**
     * Every derived observable reads from this subject. Because it is a PublishSubject,
     * subscribers only receive events emitted after they subscribe.
     */
    private val adEventSubject: PublishSubject<ImaAdEvent> = PublishSubject.create()
    /**
     * Holds the ads of the current break in the order they arrived; the last entry's endOffsetMs
     * is the start offset for the next ad.
     */
    private val adList: MutableList<Ad2> = mutableListOf()
    private val errorSubject: PublishSubject<Exception> = PublishSubject.create()

    private val layoutChangeListener = ImaLayoutChangeListener()

    override val adPolicy = AdsConfig.ClientSide

    /**
     * Callbacks are registered at construction, so events can arrive before initialize(); they
     * still reach adEventSubject, which drops them if nothing is subscribed.
     */
    init {
        imaExoPlayer.setAdTag(adTag)
        imaExoPlayer.setAdEventListener { handleAdEvent(it) }
        // IMA errors are wrapped together with the ad tag and emitted on errorSubject instead of
        // being thrown.
        imaExoPlayer.setAdErrorListener { info: AdErrorEvent ->
            errorSubject.onNext(
                AdException(
                    "Client side ads error reported by the IMA SDK",
                    adTag,
                    info.error
                )
            )
        }
    }

    override fun isAdPlaying(): Boolean {
        return imaExoPlayer.isPlayingAd()
    }

    /**
     * Client-side ads leave the content timeline unchanged, so positions are returned as they are.
     */
    override fun toAbsolutePosition(contentPosition: Int): Int {
        return contentPosition
    }

    /**
     * Returns null when the ad is not a zzc, has no click-through URL, or URLUtil.isValidUrl
     * rejects the URL.
     */
    private fun validClickThruUrl(ad: Ad): String? {
        return (ad as? zzc)?.clickThruUrl?.takeIf { URLUtil.isValidUrl(it) }
    }

    override fun getErrorObservable(): Observable<Exception> {
        return errorSubject
    }

    /**
     * Fires 100 ms after the last break completion in a burst, or whenever the player reports
     * changed cue points. It depends on adBreakCompletedObservable, so it can only be called after
     * initialize().
     */
    override fun getAdBreaksChangedObservable(): Observable<Unit> =
        Observable.merge(
            adBreakCompletedObservable.debounce(100, TimeUnit.MILLISECONDS).map { },
            imaExoPlayer.getCuePointsChangedObservable().share()
        )

    private fun Observable<ImaAdEvent>.filterByType(t: AdEvent.AdEventType) =
        filter { it.type == t }

    /**
     * An ad counts as new when nothing is tracked yet or when its id, its position in the pod or
     * its pod index differs. For example, the same ad id appearing in pod 2 after pod 1 is still
     * treated as new.
     */
    private fun isDifferentAd(adInfo: AdInfo?, imaAd: Ad) =
        adInfo == null ||
            imaAd.adId != adInfo.ad.id ||
            imaAd.adPodInfo.adPosition != adInfo.adPosition ||
            imaAd.adPodInfo.podIndex != adInfo.podIndex

    /**
     * Returns null when tracking leaves no break or ad, so the caller emits nothing. Without
     * progress, both positions are -1.
     */
    private fun buildAdEvent(adEvent: AdEvent, withProgress: Boolean = false): ImaAdEvent? {
        trackAdState(adEvent)

        val adBreak = currentAdBreak
        val currentAdInfo = currentAdInfo
        if (adBreak == null || currentAdInfo == null) return null

        val (contentPositionMs, adBreakPositionMs) =
            if (withProgress) adEvent.calculateProgress(adBreak, currentAdInfo) else -1 to -1

        return ImaAdEvent(
            type = adEvent.type,
            ad = currentAdInfo,
            adBreak = adBreak,
            contentPositionMs = contentPositionMs,
            adPositionMs = adBreakPositionMs
        )
    }

    /**
     * The first value is the player's position inside the current ad. The second is the pod's
     * maximum duration plus the break offset, minus the ad's offset and that position. For
     * example, 30 s max, break at 60000, ad at 70000 and position 5000 give
     * 30000+60000-70000-5000=15000. A result of zero or less becomes -1.
     */
    private fun AdEvent.calculateProgress(
        adBreak: AdBreak,
        adInfo: AdInfo
    ): Pair<Int, Int> {
        val contentPositionMs: Int =
            imaExoPlayer.getCurrentAdPosition().toInt()
        val adPositionMs: Int =
            (this.ad.adPodInfo.maxDuration * 1000).toInt().run {
                this + adBreak.offsetMs - adInfo.ad.offsetMs -
                    contentPositionMs
            }
        return contentPositionMs to if (adPositionMs <= 0) -1 else adPositionMs
    }

    private fun updateAdBreak(adPodInfo: AdPodInfo) {
        // timeOffset is in seconds; multiplying by 1000 and calling toInt truncates it to whole
        // milliseconds.
        val adBreakOffsetMs = (adPodInfo.timeOffset * 1000).toInt()

        // A new break starts when nothing is tracked or when the pod index or offset changes.
        // Clearing the previous ad and the list makes ad offsets restart from the new break's
        // offset.
        if (currentAdBreak == null || adPodInfo.podIndex != currentAdBreak?.index ||
            adBreakOffsetMs != currentAdBreak?.offsetMs
        ) {
            this.currentAdBreak = AdBreak(
                index = adPodInfo.podIndex,
                offsetMs = adBreakOffsetMs,
                type = if (adBreakOffsetMs == 0) "preroll" else "midroll",
                deliveryType = AdDeliveryType.CLIENT_SIDE.typeName
            )
            this.currentAdInfo = null
            adList.clear()
        }
    }

    /**
     * Does nothing for repeated events of the same ad, so quartile and progress events keep the
     * existing state.
     */
    private fun trackAdState(adEvent: AdEvent) {
        val ad = adEvent.ad
        val adPodInfo = ad.adPodInfo
        if (isDifferentAd(currentAdInfo, ad)) {
            updateAdBreak(adPodInfo)

            val podIndex = adPodInfo.podIndex
            val adPosition = adPodInfo.adPosition
            // Each ad's start offset follows from the previous ad's end, or from the break offset
            // if the list is empty, or 0 if there is no break. For example, with a break at 60000
            // and a first ad ending at 75000, the second ad starts at 75000.
            val offset = adList.lastOrNull()?.endOffsetMs ?: currentAdBreak?.offsetMs ?: 0
            // The media URL is taken from the player's current ad media, or null when the player
            // has none.
            val internalAdInfo = ad.toAdInfo(offset, imaExoPlayer.getCurrentAdMediaInfo()?.url)
            this.currentAdInfo =
                AdInfo(
                    ad = internalAdInfo,
                    adPosition = adPosition,
                    podIndex = podIndex,
                    totalAds = adPodInfo.totalAds,
                    adBreakType = if (currentAdBreak?.offsetMs == 0) "preroll" else "midroll",
                    clickThruUrl = validClickThruUrl(ad)
                )

            adList.add(internalAdInfo)
            // toList() gives the emitted break a snapshot, so later changes to adList do not alter
            // breaks that were already sent.
            this.currentAdBreak = currentAdBreak?.copy(adList = listOf(AdList(adList.toList())))
        }
    }

    private fun handleAdEvent(adEvent: AdEvent) {
        when (adEvent.type) {
            // AD_BREAK_STARTED is emitted just before STARTED, and only for the ad at pod position
            // 1.
            AdEvent.AdEventType.STARTED -> buildAdEvent(adEvent, false)?.let { event ->
                if (event.ad.adPosition == 1) {
                    adEventSubject.onNext(event.copy(type = AdEvent.AdEventType.AD_BREAK_STARTED))
                }
                adEventSubject.onNext(event)
            }
            AdEvent.AdEventType.COMPLETED -> {
                buildAdEvent(adEvent, false)?.let { event ->
                    adEventSubject.onNext(event)
                    // After the last ad of the pod completes, the break is closed and state is
                    // cleared so the next event starts a fresh break.
                    if (event.ad.adPosition == event.ad.totalAds) {
                        adEventSubject.onNext(event.copy(type = AdEvent.AdEventType.AD_BREAK_ENDED))
                        currentAdBreak = null
                        currentAdInfo = null
                        adList.clear()
                    }
                }
            }
            // Quartile events carry no progress positions.
            AdEvent.AdEventType.FIRST_QUARTILE, AdEvent.AdEventType.MIDPOINT,
            AdEvent.AdEventType.THIRD_QUARTILE ->
                buildAdEvent(adEvent, false)?.let { adEventSubject.onNext(it) }
            AdEvent.AdEventType.AD_PROGRESS ->
                buildAdEvent(adEvent, true)?.let { adEventSubject.onNext(it) }
            // If an ad is still tracked when content resumes, for example because a break was cut
            // short, COMPLETED and AD_BREAK_ENDED are emitted for it. When COMPLETED has already
            // cleared the state, nothing is emitted here, so the break is not closed twice.
            AdEvent.AdEventType.CONTENT_RESUME_REQUESTED -> {
                val adBreak = currentAdBreak
                val adInfo = currentAdInfo
                if (adBreak != null && adInfo != null) {
                    ImaAdEvent(
                        type = AdEvent.AdEventType.COMPLETED,
                        ad = adInfo,
                        adBreak = adBreak
                    ).run {
                        adEventSubject.onNext(this)

                        adEventSubject.onNext(copy(type = AdEvent.AdEventType.AD_BREAK_ENDED))
                        currentAdBreak = null
                        currentAdInfo = null
                        adList.clear()
                    }
                }
            }
            else -> {}
        }
    }

    /**
     * Each stream filters the same subject by type, and share() lets all subscribers of one stream
     * use a single upstream subscription.
     */
    override fun initialize() {
        adBreakStartedObservable =
            adEventSubject.filterByType(AdEvent.AdEventType.AD_BREAK_STARTED).map { it.adBreak }.share()
        adBreakCompletedObservable =
            adEventSubject.filterByType(AdEvent.AdEventType.AD_BREAK_ENDED).map { it.adBreak }.share()
        adStartedObservable =
            adEventSubject.filterByType(AdEvent.AdEventType.STARTED).map { it.ad }.share()
        adCompletedObservable =
            adEventSubject.filterByType(AdEvent.AdEventType.COMPLETED).map { it.ad }.share()
        firstQuartileObservable =
            adEventSubject.filterByType(AdEvent.AdEventType.FIRST_QUARTILE).map { it.ad }.share()
        midpointObservable =
            adEventSubject.filterByType(AdEvent.AdEventType.MIDPOINT).map { it.ad }.share()
        thirdQuartileObservable =
            adEventSubject.filterByType(AdEvent.AdEventType.THIRD_QUARTILE).map { it.ad }.share()
        // Emits the latest (ad, position) pair at most once per second and drops a pair equal to
        // the previous one.
        adProgressObservable =
            adEventSubject.filterByType(AdEvent.AdEventType.AD_PROGRESS)
                .map { it.ad to it.contentPositionMs }
                .throttleLast(1, TimeUnit.SECONDS)
                .distinctUntilChanged().share()

        adBreakProgressObservable =
            adEventSubject.filterByType(AdEvent.AdEventType.AD_PROGRESS).map {
                it.adBreak to it.adPositionMs
            }.throttleLast(1, TimeUnit.SECONDS)
                .distinctUntilChanged().share()
    }

    override val isSupported get() = supported

    override fun setEnabled(value: Boolean) {
        imaExoPlayer.setAdsEnabled(value)
    }

    /**
     * absolutePosition is treated as milliseconds and converted to the requested unit, truncating
     * toward zero.
     */
    override fun convertPosition(absolutePosition: Int, timeUnit: TimeUnit): Int {
        return timeUnit.convert(absolutePosition.toLong(), TimeUnit.MILLISECONDS).toInt()
    }

    override fun getCuePoints(contentDuration: Int): List<Pair<Int, Boolean>> = imaExoPlayer.getCuePoints()

    /**
     * Emits the given mediaPlayer once the player's seek Single succeeds, and passes on its error
     * otherwise.
     */
    override fun seekToSingle(absolutePosition: Int, mediaPlayer: MediaPlayer): Single<MediaPlayer> =
        imaExoPlayer.seek(absolutePosition).map { mediaPlayer }

    override fun release() {
        imaExoPlayer.getAdContainer()?.removeOnLayoutChangeListener(layoutChangeListener)
    }

    override fun setFriendlyObstructions(viewGroup: ViewGroup?, vararg friendlyObstructionViews: View) {
        // Returns early when the display container is ready and any container or view is given, so
        // once set up, it is only reset by a call with a null container and no views.
        if (imaExoPlayer.isAdDisplayContainerReady() &&
            !(
                viewGroup == null &&
                    friendlyObstructionViews.isEmpty()
                )
        ) return

        // Passing the current container again changes nothing, so the listener is never attached
        // to it twice.
        if (viewGroup == imaExoPlayer.getAdContainer()) return
        imaExoPlayer.getAdContainer()?.removeOnLayoutChangeListener(layoutChangeListener)

        // The layout listener is moved from the old container to the new one.
        imaExoPlayer.setAdContainer(viewGroup)
        viewGroup?.addOnLayoutChangeListener(layoutChangeListener)

        // Every view is registered as a controls overlay; with no views, an empty list is passed.
        friendlyObstructionViews
            .map { view ->
                AdOverlayInfo.Builder(view, AdOverlayInfo.PURPOSE_CONTROLS).build()
            }.run {
                imaExoPlayer.setFriendlyObstructions(this)
            }

        // The ad display container is only set up when a container is present.
        if (viewGroup != null) {
            imaExoPlayer.setupAdDisplayContainer()
        }
    }
}
