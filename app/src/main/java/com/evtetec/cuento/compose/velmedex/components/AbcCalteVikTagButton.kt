/*
 * Renders a follow tag button whose label, icon, selected state, accessibility description and
 * click action all come from one follow flag read from the component's personalizations.
 * isFollowed reads the flag, and createTagButton wraps the label and icon into Selected or
 * Unselected content. A tap builds an action from the same flag and hands it to the caller's
 * actionHandler. The flag is computed during composition rather than held in state, so the button
 * changes only when the caller recomposes it with updated componentData.
 */
package com.evtetec.cuento.compose.velmedex.components

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.widthIn
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.semantics.selected
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.stateDescription
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import com.evtetec.cuento.compose.abc.R
import com.evtetec.cuento.compose.velmedex.theme.custom.CuentoTheme
import com.evtetec.cuento.compose.components.CuentoButtonConfig
import com.evtetec.cuento.compose.components.CuentoButtonIconAlign
import com.evtetec.cuento.compose.components.CuentoButtonLabel
import com.evtetec.cuento.compose.components.CuentoTransitionButton
import com.evtetec.cuento.compose.helper.Helper
import com.evtetec.cuento.compose.theme.components.CuentoButtonContent
import com.evtetec.helper.app.StringHelper
import com.evtetec.practical.WidthRange
import com.evtetec.prism.card.CardAction
import com.evtetec.prism.card.CardDataHelper
import com.evtetec.prism.card.ComponentData
import com.evtetec.prism.card.ComponentDetail
import com.evtetec.prism.card.personalization.FollowKey
import com.evtetec.prism.card.personalization.Personalization

@Composable
fun AbcCalteVikTagButton(
    stringHelper: Helper<StringHelper>,
    actionHandler: (CardAction) -> Unit,
    componentData: ComponentData<out ComponentDetail>,
    minAndMaxWidth: WidthRange,
) {
    // Reading the flag once keeps the text, icon, content variant, semantics and click action
    // consistent for this composition.
    val followed: Boolean = isFollowed(componentData)

    // When followed, the label is the selected string with a checkmark icon; otherwise it is the
    // unselected string with a plus icon.
    val contentPair = if (followed) {
        Pair(
            stringHelper.value.getString(R.string.abcn_components_election_interest_tag_selected),
            ImageVector.vectorResource(R.drawable.ic_checkmark)
        )
    } else {
        Pair(
            stringHelper.value.getString(R.string.abcn_components_election_interest_tag_unselected),
            ImageVector.vectorResource(R.drawable.ic_plus)
        )
    }
    val buttonText = contentPair.first
    val buttonIcon = contentPair.second

    val abcStyle = CuentoTheme.abcStyle
    val buttonTextStyle = abcStyle.buttonStyle.labelStyle.textStyle
    val buttonContent = createTagButton(
        followed = followed,
        buttonText = buttonText,
        icon = buttonIcon,
        buttonTextStyle = buttonTextStyle
    )

    // The width is clamped to the caller's range, and the height comes from the theme button
    // style. The click lambda uses the flag captured in this composition, so the action sent
    // reflects the state currently on screen.
    CuentoTransitionButton(
        modifier = Modifier
            .widthIn(min = minAndMaxWidth.min, max = minAndMaxWidth.max)
            .height(abcStyle.buttonStyle.height)
            .semantics {
                // Marking the node selected lets accessibility services report the on or off state
                // alongside the state description.
                selected = followed
                stateDescription = interestTagStateDescription(
                    stringHelper = stringHelper.value,
                    selected = followed,
                    buttonText = buttonText,
                )
            }
            .testTag("ELECTION_INTEREST_TAG"),
        contentPadding = PaddingValues(horizontal = 8.dp, vertical = 4.dp),
        content = buttonContent,
        colorScheme = CuentoTheme.buttonTheme.colors,
        shape = abcStyle.buttonStyle.shape,
        onClick = {
            val action = toggleInterestTag(
                componentData = componentData,
                isFollowed = followed
            )
            actionHandler.invoke(action)
        }
    )
}

/**
 * Both branches share one icon config with the icon placed after the label. Only the Selected or
 * Unselected wrapper differs, and that is what the button uses to tell the two states apart.
 */
private fun createTagButton(
    followed: Boolean,
    buttonText: String,
    icon: ImageVector,
    buttonTextStyle: TextStyle
): CuentoButtonContent<CuentoButtonConfig> {
    val buttonIconI = CuentoButtonConfig.Icon(
        vector = icon,
        text = CuentoButtonLabel(buttonText, buttonTextStyle),
        iconAlign = CuentoButtonIconAlign.END
    )

    return if (followed) {
        CuentoButtonContent.Selected(buttonIconI)
    } else {
        CuentoButtonContent.Unselected(buttonIconI)
    }
}

/**
 * Returns false when the follow key is missing or its value is not Present. If the key exists but
 * the personalization lookup yields null, it throws IllegalArgumentException instead of returning
 * false.
 */
private fun isFollowed(componentData: ComponentData<out ComponentDetail>): Boolean {
    /* is following tag */
    return if (componentData.personalizations.containsKey(FollowKey)) {
        val followState = CardDataHelper.personalization(componentData, FollowKey)
            ?: throw IllegalArgumentException("Required value was null.")
        // Any Personalization.Value other than Present counts as not followed.
        when (followState) {
            is Personalization.Value.Present -> followState.value.isFollowed
            else -> false
        }
    } else false
}
