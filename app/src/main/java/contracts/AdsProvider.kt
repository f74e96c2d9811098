package contracts

import com.evtetec.cuento.ad.display.AdBinderSource
import com.evtetec.cuento.ad.display.DisplayAd
import io.reactivex.Maybe
import io.reactivex.Single

/** The display ads a screen is given for its ad slots' requests. */
interface AdsProvider : AdBinderSource {
    /** A provider with no ad source: every request stays without an ad. */
    class Impl : AdsProvider {
        override fun fill(request: DisplayAd.AdRequest): Maybe<DisplayAd> = Maybe.empty()

        override fun accepts(request: DisplayAd.AdRequest): Single<Boolean> = Single.just(false)
    }
}
