package com.evtetec.cuento.compose.velmedex.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import com.evtetec.cuento.compose.abc.R
import com.evtetec.cuento.compose.stackedBar.StackedBarItem
import com.evtetec.cuento.compose.velmedex.components.paragraph.CuentoParagraph
import com.evtetec.cuento.compose.velmedex.components.providers.toColor
import com.evtetec.cuento.compose.velmedex.theme.styles.TooltipStyle
import com.evtetec.helper.app.StringHelper
import com.evtetec.model.core.LabelData
import com.evtetec.model.velmedex.elections.BalanceItem
import com.evtetec.practical.provider.TextStyleProvider
import com.evtetec.prism.card.CardAction
import com.evtetec.prism.card.ComponentData
import com.evtetec.prism.card.ComponentDetail
import com.evtetec.prism.cards.ui.helper.ImageResourceIdProvider

/** The info tooltip under a card's header: its paragraph; a tap dismisses it. A null paragraph shows nothing. */
@Composable
fun Tooltip(
    paragraph: LabelData?,
    textStyleProvider: TextStyleProvider,
    imageResourceIdProvider: ImageResourceIdProvider,
    tooltipStyle: TooltipStyle,
    onDismiss: () -> Unit,
) {
    if (paragraph == null) return
    Box(
        Modifier
            .fillMaxWidth()
            .background(tooltipStyle.background, tooltipStyle.shape)
            .clickable(onClick = onDismiss)
            .padding(tooltipStyle.padding)
            .testTag("tooltip"),
    ) {
        CuentoParagraph(paragraph = paragraph, textStyleProvider = textStyleProvider, imageResourceIdProvider = imageResourceIdProvider)
    }
}

/** A race's balance as the parts of its bar, in the theme's colour of each party. */
@Composable
fun List<BalanceItem>.toBalanceOfPowerBars(): List<StackedBarItem> = map { StackedBarItem(it.value, it.color.toColor()) }

/** The action that follows the tag of [componentData], or unfollows it where [isFollowed]. */
fun toggleInterestTag(componentData: ComponentData<out ComponentDetail>, isFollowed: Boolean): CardAction =
    CardAction.ToggleFollow(componentData, follow = !isFollowed)

/** What a screen reader says of the tag button's state. */
fun interestTagStateDescription(stringHelper: StringHelper, selected: Boolean, buttonText: String): String =
    stringHelper.getString(
        if (selected) R.string.abcn_components_interest_tag_state_selected else R.string.abcn_components_interest_tag_state_unselected,
        buttonText,
    )
