/*
 * Wires up banner ad loading. A request-parameter source is built from the ad unit, size,
 * identity, advertising id, consent and preferences, and a BannerAdRequester with the telemetry
 * courier reads from it. A BannerAdLoader wraps that requester, and the Google unit id comes from
 * string resources.
 */
package app.injection

import adloading.BannerAdLoader
import ads.AdRequestParamsSource
import android.app.Application
import bannerads.BannerAdRequester
import bannerads.BannerAdSize
import preferences.PreferenceRepository
import resources.StringResources
import com.evtetec.helper.app.StringHelper

class BannerAdsModule {

    fun createAdRequestParamsSource(adUnitId: String, adSize: BannerAdSize, application: Application, serviceSubcomponent: ApplicationComponent, preferenceRepository: PreferenceRepository)
            : AdRequestParamsSource {
        return AdRequestParamsSource(
                adUnitId,
                adSize,
                application,
                serviceSubcomponent.getIdentityManager(),
                serviceSubcomponent.getAdvertisingIdRepository(),
                serviceSubcomponent.getPrivacyConsent(),
                preferenceRepository)
    }

    fun getGoogleBannerAdUnitId(stringHelper: StringHelper): String {
        return stringHelper.getString(StringResources.google_banner_ads_ad_unit_id)
    }

    fun createAdLoader(adRequestParamsSource: AdRequestParamsSource, telemetrySubcomponent: TelemetrySubComponent)
            : BannerAdLoader {
        // The lambda calls invoke() only when BannerAdRequester runs it, rather than computing the
        // parameters once during wiring.
        return BannerAdLoader(BannerAdRequester({
            adRequestParamsSource.invoke()
        }, telemetrySubcomponent.courier()))
    }

}
