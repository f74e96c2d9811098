/*
 * Renders a group card as a full-width column: an optional header row, an inner list of the
 * group's cards, then an optional footer button. The header action and the footer button both take
 * their title and URI from the first item of the image's projectionSection, and each draws nothing
 * when that title is null or the URI string is empty. Clicks on either send the binder's
 * actionHandler a CardAction that pairs a Link with the group's componentData. The header's
 * padding depends on the group's orientation, and each card in the list is rendered by the
 * registry in stacked layout.
 */
package com.evtetec.prism.cards.compose.ui

import android.net.Uri
import androidx.compose.foundation.clickable
import androidx.compose.runtime.remember
import cards.compose.lists.LocalInnerListFactory
import kotlinx.collections.immutable.toImmutableList
import model.ComponentInfo
import com.evtetec.prism.card.ComponentCatalog
import com.evtetec.prism.card.LocalComponentRegistry
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.text.InlineTextContent
import androidx.compose.foundation.text.appendInlineContent
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.Placeholder
import androidx.compose.ui.text.PlaceholderVerticalAlign
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.unit.sp
import com.evtetec.cuento.compose.components.CuentoButton
import com.evtetec.cuento.compose.components.CuentoButtonConfig
import com.evtetec.cuento.compose.components.CuentoText
import com.evtetec.cuento.compose.theme.prinotia.PrinoTiaStyle
import com.evtetec.cuento.compose.theme.prinotia.PrinoTiaTheme
import com.evtetec.model.core.ComponentImage
import com.evtetec.model.prism.GroupStyle
import com.evtetec.prism.card.CardAction
import com.evtetec.prism.card.ComponentData
import com.evtetec.prism.card.ComponentDetail
import com.evtetec.prism.cards.compose.helper.horizontalGroupModifier
import com.evtetec.prism.compose.cards.CardDrawables
import kotlinx.collections.immutable.persistentMapOf

@Composable
private fun ComponentImage.GroupCardSectionFooterContent(
    componentData: ComponentData<ComponentDetail.Content2.Group>,
    actionHandler: (CardAction) -> Unit,
) {
    // Only the first projection item is used and any others are ignored; a missing section or an
    // empty list leaves item null.
    val item = projectionSection?.items?.firstOrNull()

    val footerActionTitle = item?.title
    // A null URI becomes "", which parses to a Uri equal to Uri.EMPTY (Uri equality compares
    // string forms), so the check below then hides the button.
    val footerUri = Uri.parse(item?.uri.orEmpty())

    // Returning early emits nothing at all, so no padded Box takes up space when the footer has no
    // usable action.
    if (footerActionTitle == null || footerUri == Uri.EMPTY) {
        return
    }

    val style = PrinoTiaTheme.dimensions.style

    Box(
        modifier = Modifier.fillMaxWidth()
            .padding(top = style.paddingTop),
        contentAlignment = Alignment.Center,
    ) {
        CuentoButton(
            modifier = Modifier.widthIn(min = style.minWidth)
                .heightIn(min = style.minHeight)
                .testTag("groupCardSectionFooterActionButton"),
            config = CuentoButtonConfig.Text(
                text = footerActionTitle,
            ),
        ) {
            // The button's own label doubles as the Link title, so the handler gets the same text
            // the user tapped.
            actionHandler(CardAction(CardAction.Link(footerActionTitle, footerUri), componentData))
        }
    }
}

@Composable
private fun GroupCardSectionHeaderAction(
    title: String?,
    uri: String,
    componentData: ComponentData<ComponentDetail.Content2.Group>,
    actionHandler: (CardAction) -> Unit,
) {
    // This shadows the String parameter, and every use below refers to the parsed Uri.
    val uri = Uri.parse(uri)

    if (title == null || uri == Uri.EMPTY) {
        return
    }

    val style = PrinoTiaTheme.dimensions.style
    val colorScheme = PrinoTiaTheme.colors.scheme

    // For a title "see all" this builds "SEE ALL " followed by a placeholder keyed
    // "headerActionIcon", a key that must match the inlineContent map entry.
    val text = buildAnnotatedString {
        append(title.uppercase())
        append(" ")
        appendInlineContent("headerActionIcon")
    }

    // The 12×14 sp placeholder is centred on the text line, and the icon gets the same primary
    // tint as the text so both read as one link.
    val inlineContent = persistentMapOf(
        "headerActionIcon" to InlineTextContent(
            placeholder = Placeholder(
                width = 12.sp,
                height = 14.sp,
                placeholderVerticalAlign = PlaceholderVerticalAlign.TextCenter,
            ),
        ) {
            Column {
                Icon(
                    painter = painterResource(CardDrawables.headerActionIcon),
                    contentDescription = null,
                    modifier = Modifier.wrapContentSize(),
                    tint = colorScheme.primary,
                )
            }
        },
    )

    CuentoText(
        modifier = Modifier.clickable {
            actionHandler(CardAction(CardAction.Link(title, uri), componentData))
        }
            .testTag("groupCardSectionHeaderAction"),
        text = text,
        style = style.actionTextStyle,
        color = colorScheme.primary,
        inlineContent = inlineContent,
    )
}

@Composable
private fun ComponentImage.GroupCardSectionHeaderContent(
    componentData: ComponentData<ComponentDetail.Content2.Group>,
    actionHandler: (CardAction) -> Unit,
) {
    // The header's title comes from componentData.content.header, while its action comes from this
    // image's projection item, so the two can be present independently.
    val item = projectionSection?.items?.firstOrNull()

    val style = PrinoTiaTheme.dimensions.style
    val colorScheme = PrinoTiaTheme.colors.scheme

    Row(
        modifier = Modifier.applyGroupStylePadding(
            style,
            componentData.content.prismContentConfiguration.groupStyle,
        )
            .testTag("groupCardSectionHeaderRow"),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.Bottom,
    ) {
        NodeText(
            content = componentData.content.header?.title,
            style = style.titleTextStyle,
            color = colorScheme.title,
            tag = "groupCardSectionHeaderTitle",
        )

        // The weighted spacer takes the free width, pushing the title to the start and the action
        // to the end of the row.
        Spacer(modifier = Modifier.weight(1f))

        GroupCardSectionHeaderAction(
            item?.title,
            item?.uri.orEmpty(),
            componentData,
            actionHandler,
        )
    }
}

/**
 * A horizontal group gets horizontalGroupModifier plus paddingStart on both sides and bottom
 * padding. Any other orientation fills the width and gets bottom padding only.
 */
private fun Modifier.applyGroupStylePadding(
    style: PrinoTiaStyle,
    groupStyle: GroupStyle,
): Modifier {
    return if (groupStyle.orientation == GroupStyle.Orientation.HORIZONTAL) {
        this.horizontalGroupModifier()
            .padding(
                start = style.paddingStart,
                end = style.paddingStart,
                bottom = style.paddingBottom,
            )
    } else {
        this.fillMaxWidth()
            .padding(bottom = style.paddingBottom)
    }
}

/**
 * Lays out a group of cards: its header (title and action), its cards in the feed's inner list (a row
 * for a horizontal group), each stacked by the registry's binder, then its footer's action.
 */
class GroupComponentBinder(
    private val actionHandler: (CardAction) -> Unit,
) : com.evtetec.prism.cards.compose.ComponentBinder2<ComponentDetail.Content2.Group> {
    @Composable
    override fun Bind(componentData: ComponentData<ComponentDetail.Content2.Group>) {
        val group = componentData.detail
        val registry = LocalComponentRegistry.current
        // The composition local supplies a pair: the factory that builds the feed's inner list and
        // the configuration passed back into it.
        val (innerListFactory, listConfiguration) = LocalInnerListFactory.current
        Column(Modifier.fillMaxWidth().testTag("groupCard")) {
            // Header and footer are composed only when the group has them; null skips each one
            // entirely.
            group.header?.GroupCardSectionHeaderContent(componentData, actionHandler)
            innerListFactory.List(
                components = remember(group.cards) { group.cards.map(::ComponentInfo).toImmutableList() },
                prismContentConfiguration = group.prismContentConfiguration,
                listFactoryConfiguration = listConfiguration,
                tags = group.tags,
            ) { _, item -> registry.Render(item.component, ComponentCatalog.PlayerLayout.STACKED) }
            group.footer?.GroupCardSectionFooterContent(componentData, actionHandler)
        }
    }
}
