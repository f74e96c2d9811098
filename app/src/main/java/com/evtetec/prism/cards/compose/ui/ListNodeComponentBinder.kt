/*
 * Renders a list node as a column holding an optional title and then one card per child component,
 * each card's row starting with a marker picked by the node's style (number, bullet, icon or
 * none). Bind is the entry point: it draws TitleText, then ListContent walks the children in order
 * and chooses each card's shape from its position, so the stacked cards read as one rounded block.
 * Inside each row, RenderListingStyle draws the marker before the child's own binder draws its
 * content. Icon markers are resolved by index through the injected ImageResourceIdProvider, and
 * all sizes, shapes and colours are read from PrinoTiaTheme and CuentoTheme during composition.
 */
package com.evtetec.prism.cards.compose.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Divider
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Stable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

import com.evtetec.cuento.compose.components.CuentoCard
import com.evtetec.cuento.compose.components.CuentoText
import com.evtetec.cuento.compose.theme.CuentoTheme
import com.evtetec.cuento.compose.theme.prinotia.PrinoTiaTheme
import com.evtetec.cuento.compose.theme.defaults.CuentoShapeDefaults
import com.evtetec.prism.card.ComponentData
import com.evtetec.prism.card.ComponentDetail
import com.evtetec.prism.card.ComponentDetail.Standard.ListNode
import com.evtetec.prism.cards.compose.ChildComponent
import com.evtetec.prism.cards.compose.ComponentBinders.ComponentBinder
import com.evtetec.prism.cards.ui.helper.ImageResourceIdProvider
import com.evtetec.prism.compose.cards.CardDrawables

import kotlinx.collections.immutable.ImmutableList as c

/**
 * The only state the binder holds is the injected provider, which is read-only here, so the same
 * instance can serve every list node.
 */
@Stable
class ListNodeComponentBinder(
    private val imageResourceIdProvider: ImageResourceIdProvider,
) : ComponentBinder<ComponentDetail.Standard.ListNode> {

    @Composable
    private fun TitleText(
        title: String?,
    ) {
        // This one theme style supplies both the text style and the padding around the title.
        val titleStyle = PrinoTiaTheme.sizes.prinoTia().titleTextStyle()
        CuentoText(
            modifier = Modifier
                .padding(titleStyle.padding)
                .testTag("listNodeSectionHeaderTitle"),
            text = title,
            style = titleStyle,
            color = PrinoTiaTheme.colors.foreground(),
        )
    }

    @Composable
    private fun localImageResource(node: ListNode, index: Int): Painter? {
        // The icon is matched to the child by position, so a node with fewer icons than children
        // gets null for the extra rows; with 3 children and 2 icons, index 2 draws no marker.
        val imageId = node.icons.getOrNull(index)?.id ?: return null
        // The provider may have no drawable for the id, and then no painter is returned and the
        // row shows no icon.
        return imageResourceIdProvider.getImageResourceId(imageId)?.let {
            painterResource(it)
        }
    }

    @Composable
    private fun ListContent(
        componentData: ComponentData<ComponentDetail.Standard.ListNode>,
        children: c<ChildComponent<ComponentDetail>>,
    ) {
        val listNodeStyle = PrinoTiaTheme.sizes.prinoTia()
        children.forEachIndexed { index, item ->
            val isFirstIndex = index == 0
            // With 3 children, index 0 is first, index 2 is last and index 1 is neither, so the
            // cards get top, plain and bottom shapes in that order.
            val isLastIndex = index == children.size - 1
            val cardStyle =
                CuentoTheme.styles.card().run {
                    when {
                        // With a single child, index 0 is both first and last; that lone card
                        // keeps the card style's own shape.
                        isFirstIndex && isLastIndex -> this

                        // Only the top of the first card is rounded, so it joins flush with the
                        // next card.
                        isFirstIndex -> copy(shape = listNodeStyle.cardShapes().top())

                        isLastIndex -> copy(shape = listNodeStyle.cardShapes().bottom())

                        else -> copy(shape = CuentoShapeDefaults.plainShape())
                    }
                }
            // Each child gets its own card, tagged with its index so tests can find a given row.
            CuentoCard(
                modifier = Modifier
                    .fillMaxWidth()
                    .testTag("listNodeContent $index"),
                style = cardStyle,
            ) {
                // The top inset is added once, inside the first card only, so there is no extra
                // gap between the joined cards.
                if (isFirstIndex) {
                    Spacer(modifier = Modifier.padding(top = listNodeStyle.contentPadding().calculateTopPadding()))
                }
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // The marker is drawn first in the same row, so it sits before the child's
                    // content.
                    RenderListingStyle(componentData.detail(), index)
                    // Child kinds other than the two handled here draw nothing, leaving only the
                    // marker in the row.
                    when (item) {
                        is ChildComponent.SimpleChildComponent -> item.binder().Bind(
                            item.componentData(),
                        )
                        is ChildComponent.ParameterizedChildComponent -> item.binder().Bind(
                            componentData = item.componentData(),
                            children = item.children(),
                        )

                        else -> Unit
                    }
                }
                // A divider follows every card except the last; the last card gets the bottom
                // inset instead, so 3 children yield dividers after index 0 and index 1.
                if (index < children.size - 1) {
                    Divider(
                        modifier = Modifier
                            .padding(listNodeStyle.contentPadding())
                            .testTag("listNodeDivider $index"),
                        color = PrinoTiaTheme.colors.divider().color(),
                    )
                } else {
                    Spacer(modifier = Modifier.padding(bottom = listNodeStyle.contentPadding().calculateBottomPadding()))
                }
            }
        }
    }

    // The Bullet, Number and Icon items are drawn next to each
    // ChildComponent within the ListNode
    @Composable
    private fun RowScope.NumberedListItem(
        index: Int,
    ) {
        // The label is one-based and padded with spaces, so index 0 shows " 1. ".
        val listNodeStyle = PrinoTiaTheme.sizes.prinoTia()
        CuentoText(
            modifier = Modifier
                .align(listNodeStyle.markerAlignment())
                .padding(listNodeStyle.numberTextStyle().padding)
                .testTag("listNodeNumber $index"),
            text = " ${index + 1}. ",
            style = listNodeStyle.numberTextStyle(),
            color = PrinoTiaTheme.colors.foreground(),
        )
    }

    /**
     * Every bullet row uses the same drawable, tinted with the theme's foreground colour.
     */
    @Composable
    private fun RowScope.BulletListItem(
        index: Int,
    ) {
        val listNodeStyle = PrinoTiaTheme.sizes.prinoTia()
        Icon(
            painter = painterResource(CardDrawables.bullet),
            contentDescription = null,
            modifier = Modifier
                .align(listNodeStyle.markerAlignment())
                .size(listNodeStyle.iconSize())
                .testTag("listNodeBullet $index"),
            tint = PrinoTiaTheme.colors.foreground(),
        )
    }

    @Composable
    private fun RowScope.IconListItem(
        node: ListNode,
        index: Int,
    ) {
        // With no icons at all, this returns before any style or resource lookup is made.
        if (node.icons.isEmpty()) return
        val listNodeStyle = PrinoTiaTheme.sizes.prinoTia()
        localImageResource(node, index)?.let { painter ->
            Icon(
                painter = painter,
                contentDescription = null,
                modifier = Modifier
                    .align(listNodeStyle.markerAlignment())
                    .size(listNodeStyle.iconSize())
                    .testTag("listNodeIcon $index"),
                tint = PrinoTiaTheme.colors.foreground(),
            )
        }
    }

    @Composable
    private fun RowScope.RenderListingStyle(
        node: ListNode,
        index: Int,
    ) {
        // Exactly one marker is chosen per row from the node's style; NONE draws nothing, so the
        // child content starts at the row's edge.
        when (node.style) {
            ListNode.Style.NUMBER -> NumberedListItem(
                index,
            )

            ListNode.Style.BULLET -> BulletListItem(
                index,
            )

            ListNode.Style.ICON -> IconListItem(
                node,
                index,
            )

            ListNode.Style.NONE -> return
        }
    }

    @Composable
    override fun Bind(
        componentData: ComponentData<ComponentDetail.Standard.ListNode>,
        children: c<ChildComponent<ComponentDetail>>,
    ) {
        // The node supplies the title and, through ListContent, the marker style and icon list.
        val node = componentData.detail()

        // The 8dp top padding separates the whole list from whatever is above it, on top of the
        // title's own padding.
        Column(
            modifier = Modifier
                .padding(top = 8.dp)
                .testTag("listNodeParent"),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            TitleText(
                title = node.title,
            )
            ListContent(
                componentData = componentData,
                children = children,
            )
        }
    }
}
