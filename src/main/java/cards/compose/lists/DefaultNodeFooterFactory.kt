/*
 * Supplies the footer for a node component by drawing NodeFooter with the node's detail and the
 * action handler, both passed through unchanged.
 */
package cards.compose.lists

import androidx.compose.runtime.Composable
import cards.compose.nodes.NodeFooter
import cards.model.CardComponent

internal class DefaultNodeFooterFactory : NodeFooterFactory {
    @Composable
    override fun create(
        nodeComponentDetail: CardComponent.Detail.Node,
        actionHandler: (Any?) -> Unit
    ) {
        NodeFooter(nodeComponentDetail, actionHandler)
    }
}
