package com.evtetec.cuento.compose.velmedex.components

import com.evtetec.prism.card.ComponentDetail

/** The app's card templates. */
object VelmeDexComponents {
    /** The standard card a page lays its items out as by default. */
    val standardCard: ComponentDetail = StandardCard

    private object StandardCard : ComponentDetail.Standard.Custom() {
        override val id = "standard-card"
        override val tags = emptyList<String>()
    }
}
