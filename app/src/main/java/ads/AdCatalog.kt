package ads

import com.evtetec.cuento.ad.display.AdBinderSource
import com.evtetec.cuento.ad.display.DisplayAdBinderSourceCatalog

/** The catalog of display ad sources, under the names the ad module uses. */
typealias AdCatalog = DisplayAdBinderSourceCatalog
typealias DisplayAdBinderSource = AdBinderSource
