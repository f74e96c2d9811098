package componentdata

import com.evtetec.prism.card.ComponentDetail

/** The card data a short-package caller names: the feed's one card model. */
typealias CardComponentData = com.evtetec.prism.card.ComponentData<out ComponentDetail>
