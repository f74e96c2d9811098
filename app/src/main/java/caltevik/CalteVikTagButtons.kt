/*
 * Renders a button for following or unfollowing an election race, where the label, icon, selected
 * state and accessibility description all come from one follow flag read from the card's
 * personalization data. The composable reads that flag once per composition, builds matching
 * selected or unselected button content and a width- and height-bounded modifier, and passes
 * clicks to handleTagClick. On a click with notifications enabled, the card's toggle action goes
 * to actionHandler. Otherwise a notification-settings action is built, with localized dialog
 * strings and a target URI added as query parameters. Nothing here changes the follow state
 * directly, so the button only changes when new componentData arrives.
 */
package caltevik

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.widthIn
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.selected
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.stateDescription
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import com.evtetec.prism.card.CardAction
import card.CardComponentData
import links.DefaultUris
import com.evtetec.prism.card.CardDataHelper.personalization as getValue
import com.evtetec.cuento.compose.components.CuentoButtonLabel as StyledText
import com.evtetec.cuento.compose.components.CuentoButtonIconAlign as TagAlignment
import com.evtetec.cuento.compose.components.CuentoTransitionButton as TagButton
import com.evtetec.cuento.compose.components.CuentoButtonConfig as TagButtonContent
import com.evtetec.prism.card.personalization.Personalization as ComponentDataValue
import com.evtetec.prism.card.personalization.FollowKey as TagComponentKey
import com.evtetec.prism.card.personalization.FollowState
import deeplink.DeepLinkUtils
import com.evtetec.practical.WidthRange as ComponentSemantics
import com.evtetec.helper.app.NotificationHelper as PlatformConfig
import com.evtetec.helper.app.StringHelper
import com.evtetec.cuento.compose.helper.Helper as StringHelperLocal
import ui.modifiers.UriFactory
import com.evtetec.cuento.compose.theme.components.CuentoButtonContent as TagButtonState
import com.evtetec.cuento.compose.velmedex.theme.custom.CuentoTheme as ThemeProvider
import com.evtetec.cuento.compose.abc.R.drawable as DrawableRes
import com.evtetec.cuento.compose.abc.R.string as StringRes

/**
 * A tag button to follow or unfollow an election race
 */
@Composable
fun CalteVikTagButton(
    stringHelper: StringHelperLocal<StringHelper>,
    actionHandler: (CardAction) -> Unit,
    componentData: CardComponentData,
    minAndMaxWidth: ComponentSemantics,
    notificationHelper: StringHelperLocal<PlatformConfig>,
    uriFactory: UriFactory
) {
    // This flag is recomputed on each recomposition and drives the text, icon, button state and
    // semantics, so those four always agree.
    val isFollowing = componentData.isFollowing()

    // The label names the current state: the "following" string when followed, the "follow" string
    // otherwise.
    val text = if (isFollowing) {
        stringHelper.value.getString(StringRes.following_race)
    } else {
        stringHelper.value.getString(StringRes.follow_race)
    }

    // A check icon is shown when followed and an add icon otherwise.
    val icon = if (isFollowing) {
        ImageVector.vectorResource(DrawableRes.icon_check_rounded)
    } else {
        ImageVector.vectorResource(DrawableRes.icon_add_rounded)
    }

    // Despite its name, this holds the whole button content (the icon and styled label wrapped as
    // Selected or Unselected), not colors.
    val tagColors = createTagButtonState(
        isFollowing = isFollowing,
        text = text,
        icon = icon,
        textStyle = ThemeProvider.abcStyle.buttonStyle.labelStyle.textStyle
    )

    // The width is kept between the range's min and max, and the height is fixed by the theme's
    // button style.
    val tagModifier = Modifier
        .widthIn(minAndMaxWidth.min, minAndMaxWidth.max)
        .height(ThemeProvider.abcStyle.buttonStyle.height)
        .semantics {
            // This exposes the follow state to accessibility services both as selection and as a
            // spoken state description.
            applySelectionSemantics(isFollowing, stringHelper, text, this)
        }
        .testTag("ELECTION_INTEREST_TAG")

    // The click lambda captures the isFollowing value from this composition, so the toggle is
    // based on the state the user saw.
    TagButton(
        modifier = tagModifier,
        content = tagColors,
        contentPadding = PaddingValues(horizontal = 8.dp, vertical = 4.dp),
        colorScheme = ThemeProvider.buttonTheme.colors,
        shape = ThemeProvider.abcStyle.buttonStyle.shape,
    ) {
        handleTagClick(
            notificationHelper = notificationHelper,
            actionHandler = actionHandler,
            componentData = componentData,
            isFollowing = isFollowing,
            stringHelper = stringHelper,
            uriFactory = uriFactory,
        )
    }
}

/**
 * Sets selected to isSelected and builds the state description from the string helper, the
 * selection and the visible label text.
 */
private fun applySelectionSemantics(
    isSelected: Boolean,
    stringHelper: StringHelperLocal<StringHelper>,
    text: String,
    semantics: SemanticsPropertyReceiver
) {
    semantics.selected = isSelected
    semantics.stateDescription = TagStateHelper.describe(
        stringHelper = stringHelper.value,
        isSelected = isSelected,
        text = text
    )
}


/**
 * Notification availability decides which action is sent: a follow toggle when notifications are
 * enabled, or a notification-settings prompt when they are not.
 */
private fun handleTagClick(
    notificationHelper: StringHelperLocal<PlatformConfig>,
    actionHandler: (CardAction) -> Unit,
    componentData: CardComponentData,
    isFollowing: Boolean,
    stringHelper: StringHelperLocal<StringHelper>,
    uriFactory: UriFactory
) {
    // This is checked at click time rather than during composition, so a change in system settings
    // applies on the next tap.
    if (notificationHelper.value.areNotificationsEnabled()) {
        val action = TagStateHelper.toggleAction(
            componentData = componentData,
            isSelected = isFollowing
        )
        actionHandler.invoke(action)
    } else {
        // The follow state is left unchanged in this branch, and only the settings-prompt action
        // is sent.
        val action = componentData.buildNotificationSettingsAction(
            stringHelper = stringHelper.value,
            uriFactory = uriFactory
        )
        actionHandler.invoke(action)
    }
}

/**
 * The icon sits at the END of the label, and isFollowing alone chooses the Selected or Unselected
 * wrapper around identical content.
 */
private fun createTagButtonState(
    isFollowing: Boolean,
    text: String,
    icon: ImageVector,
    textStyle: TextStyle
): TagButtonState<TagButtonContent> {
    val content = TagButtonContent.Icon(
        vector = icon,
        text = StyledText(text, textStyle),
        iconAlign = TagAlignment.END
    )

    return if (isFollowing) {
        TagButtonState.Selected(config = content)
    } else {
        TagButtonState.Unselected(config = content)
    }
}

/**
 * Returns whether the tag is in an enabled follow state
 */
fun CardComponentData.isFollowing(): Boolean {
    // A missing key means not following. If the key is present but getValue returns null,
    // requireNotNull throws IllegalArgumentException instead of returning false.
    return if (this.personalizations.containsKey(TagComponentKey)) {
        isFollowingValue(requireNotNull(getValue(this, TagComponentKey)))
    } else {
        false
    }
}

/**
 * Only a Present value reports its isFollowed flag, and any other variant counts as not following.
 */
private fun isFollowingValue(rawValue: ComponentDataValue.Value<FollowState>): Boolean {
    return when (rawValue) {
        is ComponentDataValue.Value.Present -> rawValue.value.isFollowed
        else -> false
    }
}

/**
 * Builds an action for the notification settings pop up
 */
fun CardComponentData.buildNotificationSettingsAction(
    stringHelper: StringHelper,
    uriFactory: UriFactory
): CardAction {
    // The app name is read once and inserted into both the message and the title strings.
    val appName = stringHelper.getString(StringRes.app_name)

    val message = stringHelper.getString(StringRes.notifications_settings_message, appName)
    val title = stringHelper.getString(StringRes.notifications_settings_title, appName)
    val confirmButton = stringHelper.getString(StringRes.notifications_settings_confirmation_button)
    val dismissButton = stringHelper.getString(StringRes.notifications_settings_dismiss_button)

    // The query parameters below are added to this base URI.
    val dummyBaseUri = DefaultUris.createUri()

    // Five query parameters are added: message, title, buttonText, dismissText and actionUri,
    // which holds uriFactory's URI as text.
    val uri = DeepLinkUtils.buildUri(
        baseUri = dummyBaseUri,
        queryParams = mapOf(
            "message" to message,
            "title" to title,
            "buttonText" to confirmButton,
            "dismissText" to dismissButton,
            "actionUri" to uriFactory.createUri().toString(),
        )
    )

    // The returned action is tied to this card component and carries the built URI.
    return TagElementFactory.createAction(
        componentData = this,
        uri = uri
    )

}
