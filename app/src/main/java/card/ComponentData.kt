package card

import com.evtetec.prism.card.ComponentDetail

/** A component of a feed as the short-package lists name it: the feed's one card model. */
typealias ComponentData = com.evtetec.prism.card.ComponentData<out ComponentDetail>

/** The card data a short-package binder reads: the same component. */
typealias CardComponentData = com.evtetec.prism.card.ComponentData<out ComponentDetail>
