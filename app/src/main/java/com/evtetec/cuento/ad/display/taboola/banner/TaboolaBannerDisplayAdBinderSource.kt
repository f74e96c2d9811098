/*
 * Hands out TaboolaBannerDisplayAdBinder instances for requests whose adSystem is "taboola",
 * ignoring case. Before any binder is emitted, it initializes the Taboola SDK with the publisher
 * id. That initialization is held in a CacheableInitializer, and fill chains each binder after its
 * initialize() completes.
 */
package com.evtetec.cuento.ad.display.taboola.banner

import com.evtetec.core.CacheableInitializer
import com.evtetec.courier.Courier
import com.evtetec.cuento.ad.display.AdBinderSource
import com.evtetec.cuento.ad.display.DisplayAd
import com.evtetec.cuento.ad.display.DisplayAd.AdRequest
import com.evtetec.extension.rx.toSingle
import com.taboola.android.TBLPublisherInfo
import com.taboola.android.Taboola
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Single

class TaboolaBannerDisplayAdBinderSource(private val publishId: String,
    private val courier: Courier) :
    AdBinderSource {

    private val cacheableInitializer = CacheableInitializer(true) {
        // fromAction defers the SDK calls until the Completable is subscribed.
        Completable.fromAction {
            initialize()
        }
    }

    override fun fill(request: AdRequest): Maybe<DisplayAd> = accepts(request).flatMapMaybe { accepts ->
        if (!accepts) {
            Maybe.empty<DisplayAd>()
        } else {
            // The binder is emitted only after initialization completes. An initialization error
            // fails the Maybe instead.
            cacheableInitializer.initialize().andThen(
                Maybe.just(TaboolaBannerDisplayAdBinder(request, courier)))
        }
    }

    override fun accepts(request: AdRequest): Single<Boolean> =
        "taboola".equals(request.adSystem, true).toSingle()

    private fun initialize() {
        // Global extra properties are set before init is called.
        Taboola.setGlobalExtraProperties(hashMapOf("cex" to "false"))
        Taboola.init(TBLPublisherInfo(publishId))
    }
}
