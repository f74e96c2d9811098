package com.evtetec.cuento.ad.display

import android.view.ViewGroup
import io.reactivex.Observable

/** A display ad that fills a slot of the feed: bound into the slot's view, disposed when the slot goes. */
interface DisplayAd {
    /** A slot's ask for an ad: its ad system, path under the ad unit, size and targeting. */
    data class AdRequest(
        val adSystem: String,
        val adPath: String? = null,
        val size: String? = null,
        val parameters: Map<String, String> = emptyMap(),
    )

    fun bind(viewGroup: ViewGroup): Observable<Any>

    fun dispose()
}

/** Gives the ads of the requests it accepts. */
interface AdBinderSource {
    /** The ad for [request]; empty where there is none. */
    fun fill(request: DisplayAd.AdRequest): io.reactivex.Maybe<DisplayAd>

    fun accepts(request: DisplayAd.AdRequest): io.reactivex.Single<Boolean>
}
