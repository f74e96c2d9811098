/*
 * Combines several ad sources into one by asking them in list order: fill yields the first ad any
 * source produces, and accepts yields true once any source accepts.
 */
package com.evtetec.cuento.ad.display

import com.evtetec.extension.collections.mapToIterable
import io.reactivex.Maybe
import io.reactivex.Single

class DisplayAdBinderSourceCatalog(sources: List<AdBinderSource>) : AdBinderSource {

    /**
     * Copied so later changes to the caller's list don't change the sources consulted.
     */
    private val sources = sources.toList()

    override fun fill(request: DisplayAd.AdRequest): Maybe<DisplayAd> {
        // Sources are asked one after another, so a later source is only asked when every earlier
        // one completes empty.
        return Maybe.concat(sources.mapToIterable { source -> source.fill(request) })
            .firstElement()
    }

    override fun accepts(request: DisplayAd.AdRequest): Single<Boolean> {
        // An empty source list, or no source accepting, gives false.
        return Single.concat(sources.mapToIterable { source -> source.accepts(request) })
            .filter { it }
            .first(false)
    }
}
