/*
 * Memoizes the delegate's fill stream per request, so all subscribers share one upstream call;
 * accepts passes straight through.
 */
package com.evtetec.cuento.ad.display

import io.reactivex.Maybe
import io.reactivex.Single

class CachingDisplayAdBinderSourceCatalog(private val delegate: AdBinderSource) : AdBinderSource {
    private val cache = mutableMapOf<DisplayAd.AdRequest, Maybe<DisplayAd>>()

    override fun fill(request: DisplayAd.AdRequest): Maybe<DisplayAd> {
        // An error or a disposed subscriber removes the entry, so the next fill for that request
        // asks the delegate again.
        return cache.getOrPut(request) {
            delegate.fill(request)
                .cache()
                .doOnError { cache.remove(request) }
                .doOnDispose { cache.remove(request) }
        }
    }

    override fun accepts(request: DisplayAd.AdRequest): Single<Boolean> {
        return delegate.accepts(request)
    }
}
