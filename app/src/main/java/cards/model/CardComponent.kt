package cards.model

/** A component's detail as the short-package lists name it. */
typealias CardComponent = com.evtetec.prism.card.ComponentDetail
