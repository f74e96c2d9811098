/*
 * Renders a node detail's optional header through HeaderRenderer, passing along the image resource
 * provider and the action handler. When the header is null, nothing is composed.
 */
package cards.compose.lists

import androidx.compose.runtime.Composable

import headers.HeaderRenderer

import images.ImageResourceIdProvider

import model.CardComponent2

class DefaultNodeHeaderFactory(val imageResourceIdProvider: ImageResourceIdProvider) :
    NodeHeaderFactory {

    @Composable
    override fun create(
        nodeComponentDetail: CardComponent2.Detail.NodeDetail,
        actionHandler: (IUserAction) -> Unit
    ) {
        nodeComponentDetail.header?.let { header ->
            HeaderRenderer.render(header, imageResourceIdProvider, actionHandler)
        }
    }
}
