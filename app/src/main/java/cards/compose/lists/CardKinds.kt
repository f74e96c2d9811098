package cards.compose.lists

import card.ComponentData
import com.evtetec.prism.card.ComponentDetail

/** A card that leads its page: an enhanced card. */
fun ComponentData.isPrimaryCard(): Boolean = detail is ComponentDetail.Card.Enhanced

/** A regular card. */
fun ComponentData.isSecondaryCard(): Boolean = detail is ComponentDetail.Content2.Regular
