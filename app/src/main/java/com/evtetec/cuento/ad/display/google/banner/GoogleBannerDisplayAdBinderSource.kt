/*
 * Builds a GoogleBannerDisplayAdBinder for requests whose adSystem is "google". fill calls accepts
 * first and creates the binder only on a true result; any other request completes empty.
 */
package com.evtetec.cuento.ad.display.google.banner

import com.evtetec.courier.Courier
import com.evtetec.cuento.ad.display.AdBinderSource
import com.evtetec.cuento.ad.display.DisplayAd
import com.evtetec.cuento.ad.display.DisplayAd.AdRequest
import com.evtetec.extension.rx.toSingle
import io.reactivex.Maybe
import io.reactivex.Single

class GoogleBannerDisplayAdBinderSource(
    private val adRequestParamsSource: () -> Single<AdRequestParams>,
    private val courier: Courier
) : AdBinderSource {

    override fun fill(request: AdRequest): Maybe<DisplayAd> =
        accepts(request).flatMapMaybe { accepts ->
            if (!accepts) {
                Maybe.empty()
            } else {
                // The params supplier is passed along without being invoked, so no request params
                // are fetched here.
                Maybe.just(
                    GoogleBannerDisplayAdBinder(
                        request,
                        adRequestParamsSource,
                        courier
                    )
                )
            }
        }

    /**
     * Compares ignoring case, so "Google" or "GOOGLE" also match; every other adSystem gives
     * false.
     */
    override fun accepts(request: AdRequest): Single<Boolean> =
        "google".equals(request.adSystem, true).toSingle()
}
