package adsimpl

import ads.AdCatalog
import com.evtetec.cuento.ad.display.AdBinderSource
import contracts.AdsProvider

/** The ads of [adCatalog]'s sources. */
class AdsProviderImpl(adCatalog: AdCatalog) : AdsProvider, AdBinderSource by adCatalog
