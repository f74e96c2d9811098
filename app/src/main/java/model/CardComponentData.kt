package model

import com.evtetec.prism.card.ComponentDetail

/** The card data a short-package caller names: the feed's one card model. */
typealias CardComponentData = com.evtetec.prism.card.ComponentData<out ComponentDetail>

/** An item of an inner list: the component it shows. */
interface ComponentInfoProvider {
    val component: CardComponentData
}

/** The inner-list item of [component]. */
data class ComponentInfo(override val component: CardComponentData) : ComponentInfoProvider
