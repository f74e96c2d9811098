package cards

import com.evtetec.prism.card.ComponentData
import com.evtetec.prism.card.ComponentDetail

/**
 * The card data a list renders: the one card model, [ComponentData]. Callers that name card data
 * under another package (card., carddata., component., components., model., sy.) import this.
 */
typealias CardComponentData = ComponentData<out ComponentDetail>
