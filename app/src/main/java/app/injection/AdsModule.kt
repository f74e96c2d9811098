/*
 * Builds the display-ad chain: the Google and Taboola binder sources are listed in that order, the
 * list backs an AdCatalog, and the catalog backs AdsProviderImpl. provideAdsProviderFactory
 * instead makes an AdsProvider.Impl with no catalog.
 */
package app.injection

import ads.AdCatalog
import ads.DisplayAdBinderSource
import adsimpl.AdsProviderImpl
import contracts.AdsProvider
import googleads.GoogleDisplayAdBinderSource
import taboola.TaboolaDisplayAdBinderSource

class AdsModule {

    fun provideAdCatalog(
        sources: List<@JvmSuppressWildcards DisplayAdBinderSource>
    ): AdCatalog = AdCatalog(sources)

    fun provideAdsProvider(
        adsCatalog: AdCatalog
    ): AdsProvider = AdsProviderImpl(
        adCatalog = adsCatalog
    )

    fun provideDisplayAdBinderSources(
        googleDisplayAdBinderSource: GoogleDisplayAdBinderSource,
        taboolaDisplayAdBinderSource: TaboolaDisplayAdBinderSource
    ): List<@JvmSuppressWildcards DisplayAdBinderSource> = listOf(
        googleDisplayAdBinderSource,
        taboolaDisplayAdBinderSource
    )

    fun provideAdsProviderFactory(): AdsProvider = AdsProvider.Impl()
}
