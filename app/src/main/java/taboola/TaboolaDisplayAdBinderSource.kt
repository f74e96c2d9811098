package taboola

/** Taboola's banner ad source, under the name the ad module uses. */
typealias TaboolaDisplayAdBinderSource = com.evtetec.cuento.ad.display.taboola.banner.TaboolaBannerDisplayAdBinderSource
