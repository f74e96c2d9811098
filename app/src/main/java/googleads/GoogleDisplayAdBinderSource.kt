package googleads

/** Google's banner ad source, under the name the ad module uses. */
typealias GoogleDisplayAdBinderSource = com.evtetec.cuento.ad.display.google.banner.GoogleBannerDisplayAdBinderSource
